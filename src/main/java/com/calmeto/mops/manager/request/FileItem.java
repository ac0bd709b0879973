/*
 * Type string paired with an id, stored in private fields and exposed through getter and setter
 * pairs.
 */
package com.calmeto.mops.manager.request;

public class FileItem
        extends BaseParam
{
    /**
     * This is null until setIdUnderType is called.
     */
    private String idUnderType;
    private String type;

    public String getIdUnderType()
    {
        return this.idUnderType;
    }

    public void setIdUnderType(String idUnderType)
    {
        this.idUnderType = idUnderType;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
