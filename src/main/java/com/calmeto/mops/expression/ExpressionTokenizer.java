/*
 * Splits an expression into numbers and the operators + - * / ( ), keeping each operator as its
 * own token.
 */
package com.calmeto.mops.expression;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 表达式
 */
public final class ExpressionTokenizer {
    String source;

    ArrayList tokens = new ArrayList();

    ArrayList output = new ArrayList();

    public ExpressionTokenizer(String src) {
        StringTokenizer st = new StringTokenizer(src, "+-*/()", true);
        while (st.hasMoreElements()) {
            String op = st.nextToken();
            // 开头的负号与后面的数字合并
            if (op.equals("-") && (tokens.size() == 0) && st.hasMoreElements()) {
                op += st.nextToken();
            }
            tokens.add(op);
        }
    }

}
