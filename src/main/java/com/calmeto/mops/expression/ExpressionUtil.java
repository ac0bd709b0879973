/*
 * Helpers for operator-based evaluation: testing for operator tokens, ranking precedence, and
 * applying one binary operator to two numeric strings.
 */
package com.calmeto.mops.expression;

public final class ExpressionUtil {

    public static boolean isOperator(String op) {

        return op.equals("+") || op.equals("-") || op.equals("*") || op.equals("/")
                || op.equals("(") || op.equals(")");
    }

    public static int getPriority(String op) {
        // Multiply and divide rank above plus and minus, e.g. getPriority("*") is 2 and
        // getPriority("+") is 1.
        if (op.equals("+") || op.equals("-")) {
            return 1;
        } else if (op.equals("*") || op.equals("/")) {
            return 2;
        } else {
            // 括号等其他符号优先级为0
            return 0;
        }
    }

    /**
     * The right operand comes first, so calculate("-", "2", "5") computes 5 - 2 and returns "3.0",
     * because the double is appended to a string. An unparseable number yields "Error", an unknown
     * operator leaves the result at 0 and gives "0.0", and division by zero follows double rules,
     * e.g. "Infinity".
     */
    public static String calculate(String stopToken, String rightNum, String leftNum) {
        String str = new String();

        try {
            double left = Double.parseDouble(leftNum);
            double right = Double.parseDouble(rightNum);
            double result = 0;
            if (stopToken.equals("+")) {
                result = left + right;
            } else if (stopToken.equals("-")) {
                result = left - right;
            } else if (stopToken.equals("*")) {
                result = left * right;
            } else if (stopToken.equals("/")) {
                result = left / right;
            }
            str += result;
        } catch (NumberFormatException e) {
            System.out.println("input has something wrong!");
            str = "Error";
        }
        return str;
    }
}
