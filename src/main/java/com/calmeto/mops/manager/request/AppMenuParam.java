/*
 * Request body with a list of menu ids and a city.
 */
package com.calmeto.mops.manager.request;

import java.util.ArrayList;

public class AppMenuParam
        extends BaseParam
{
    public ArrayList<Integer> appMenuIds;
    public String city;
}
