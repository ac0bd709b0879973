package com.calmeto.mops.manager.request;

import java.util.ArrayList;

/**
 * Request body holding a list of FileItem entries, a maximum file size and a ttl value, all read
 * and written through accessor pairs.
 */
public class FileParam
        extends BaseParam
{
    private ArrayList<FileItem> items;
    /**
     * The default is 5242880, which equals 5 × 1024 × 1024. It is kept until setMaxFileSize
     * replaces it.
     */
    private int maxFileSize = 5242880;
    /**
     * This stays 0 unless setTtl is called.
     */
    private int ttl;

    public ArrayList<FileItem> getItems()
    {
        return this.items;
    }

    public void setItems(ArrayList<FileItem> items)
    {
        this.items = items;
    }

    public int getMaxFileSize()
    {
        return this.maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize)
    {
        this.maxFileSize = maxFileSize;
    }

    public int getTtl()
    {
        return this.ttl;
    }

    public void setTtl(int ttl)
    {
        this.ttl = ttl;
    }
}
