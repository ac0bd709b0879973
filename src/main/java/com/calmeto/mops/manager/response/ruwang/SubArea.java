/*
 * Holds gbCode and name as public fields, with no accessors.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

public class SubArea extends BaseResult {


   public String  gbCode;/*地区码*/
   public String  name;
}
