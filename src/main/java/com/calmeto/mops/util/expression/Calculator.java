/*
 * Builds a calculation key by key: input keeps the finished part of the expression in display
 * symbols and the number being typed separately, and on "=" evaluate turns the display symbols
 * into ASCII operators, converts the expression to postfix and reduces it. The evaluated flag
 * decides whether the next key continues from the result or starts afresh. getResult only reads
 * the state, so it can be called after every key.
 */
package com.calmeto.mops.util.expression;

import com.calmeto.mops.expression.CalcResult;
import com.calmeto.mops.expression.ExpressionUtil;
import com.calmeto.mops.expression.LinkedStack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The calculator behind CommonCalculatorActivity. Keys are digits, ".", "+", "－", "×", "÷", "="
 * and "C" (clear). getResult gives the number to show in showResult and the expression typed so
 * far in error.
 */
public final class Calculator {

    /**
     * Finished terms and operators, in display symbols.
     */
    private final StringBuilder expression = new StringBuilder();

    /**
     * The number being typed.
     */
    private String number = "";

    /**
     * Text for the display: the number being typed, or the formatted result after "=".
     */
    private String showResult = "0";

    /**
     * True right after "=": a digit starts a new calculation, an operator continues with the
     * result.
     */
    private boolean evaluated;

    public void input(String key) {
        if ("C".equals(key)) {
            expression.setLength(0);
            number = "";
            showResult = "0";
            evaluated = false;
        } else if ("=".equals(key)) {
            // "=" with nothing typed is ignored; pressing "=" again after a result drops the
            // stored "=" below and works the same expression out once more.
            if (number.length() == 0 && expression.length() == 0) {
                return;
            }
            if (number.length() > 0) {
                expression.append(number);
            } else {
                // a trailing operator is dropped
                expression.setLength(expression.length() - 1);
            }
            showResult = evaluate(expression.toString());
            expression.append("=");
            number = "";
            evaluated = true;
        } else if (isOperator(key)) {
            if (evaluated) {
                expression.setLength(0);
                // Continues from the result: a shown "1,234.5" becomes the first operand "1234.5",
                // so the commas never reach the tokenizer.
                number = toPlain(showResult);
                evaluated = false;
            }
            if (number.length() > 0) {
                expression.append(number).append(key);
                number = "";
            } else if (expression.length() > 0) {
                // a second operator replaces the first
                expression.setCharAt(expression.length() - 1, key.charAt(0));
            } else {
                // An operator typed first gets a zero in front, so "+" then "5" gives "0+5".
                expression.append("0").append(key);
            }
        } else {
            if (evaluated) {
                expression.setLength(0);
                evaluated = false;
            }
            if (".".equals(key)) {
                if (number.indexOf('.') >= 0) {
                    return;
                }
                // A first "." becomes "0.", and a second point in the same number is ignored
                // above.
                number = number.length() == 0 ? "0." : number + ".";
            } else {
                // A lone "0" is replaced, so "0" then "7" gives "7", not "07".
                number = "0".equals(number) ? key : number + key;
            }
            showResult = number;
        }
    }

    public CalcResult getResult() {
        CalcResult result = new CalcResult();
        result.showResult = showResult;
        // Carries the expression typed so far, e.g. "12+3=" after "=".
        result.error = expression.toString();
        return result;
    }

    private static boolean isOperator(String key) {
        return "+".equals(key) || "－".equals(key) || "×".equals(key) || "÷".equals(key);
    }

    private static String toPlain(String shown) {
        return shown.replace(",", "");
    }

    /**
     * Works the expression out with operator precedence (infix to postfix over LinkedStack, then
     * ExpressionUtil.calculate) and formats the value with grouping and up to nine decimals.
     */
    private static String evaluate(String displayExpression) {
        String src = displayExpression.replace("－", "-").replace("×", "*").replace("÷", "/");
        List<String> tokens = new ArrayList<String>();
        // Operators are returned as tokens too, so "12+3*4" splits into 12, +, 3, *, 4.
        StringTokenizer st = new StringTokenizer(src, "+-*/", true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // a leading minus belongs to the first number
            if (token.equals("-") && tokens.isEmpty() && st.hasMoreTokens()) {
                // Keeps a negative result carried over by an operator whole: "-3+2" gives the
                // tokens -3, +, 2.
                token += st.nextToken();
            }
            tokens.add(token);
        }

        List<String> postfix = new ArrayList<String>();
        LinkedStack operators = new LinkedStack();
        // Counts the operators on the stack so that the loops below stop once it is empty.
        int operatorCount = 0;
        for (String token : tokens) {
            if (ExpressionUtil.isOperator(token)) {
                while (operatorCount > 0) {
                    String top = (String) operators.pop();
                    // Operators of equal or higher priority leave the stack first; this keeps
                    // equal operators left to right, so "8-3-2" becomes 8 3 - 2 -.
                    if (ExpressionUtil.getPriority(top) >= ExpressionUtil.getPriority(token)) {
                        postfix.add(top);
                        operatorCount--;
                    } else {
                        operators.push(top);
                        break;
                    }
                }
                operators.push(token);
                operatorCount++;
            } else {
                postfix.add(token);
            }
        }
        while (operatorCount-- > 0) {
            postfix.add((String) operators.pop());
        }

        LinkedStack values = new LinkedStack();
        for (String token : postfix) {
            if (ExpressionUtil.isOperator(token)) {
                String right = (String) values.pop();
                String left = (String) values.pop();
                // The right operand was pushed last, so it is popped first and passed before the
                // left one.
                values.push(ExpressionUtil.calculate(token, right, left));
            } else {
                values.push(token);
            }
        }
        String value = (String) values.pop();
        try {
            double d = Double.parseDouble(value);
            // A NaN or infinite value, and any value that can't be parsed below, is shown as "0".
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return "0";
            }
            // Groups thousands and keeps up to nine decimals without trailing zeros: 1234.5 gives
            // "1,234.5", and 2.0 gives "2".
            return new DecimalFormat("#,##0.#########").format(d);
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}
