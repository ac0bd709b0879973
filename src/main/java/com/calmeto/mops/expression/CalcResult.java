/*
 * Holds a calculation's expression, raw result, display text and error message; toString joins all
 * four into one line and prints null for unset fields.
 */
package com.calmeto.mops.expression;

/**
 * 计算结果
 */
public final class CalcResult {

    /**
     * 显示结果
     */
    public String showResult;

    /**
     * 表达式
     */
    String expression;

    /**
     * 结果
     */
    String result;

    /**
     * 显示异常
     */
    public String error;

    @Override
    public final String toString() {

        return "result=" + this.result + "   expression =" + this.expression + "    showresult:"
                + this.showResult + "   showexcetion :" + this.error;
    }
}
