/*
 * Evaluates infix arithmetic with an operand stack and an operator stack, both fed by tokenize. An
 * operator first reduces the pending operators of at least its own precedence. A ")" reduces back
 * to its "(", and whatever remains is reduced at the end. Precedences and arithmetic come from the
 * operator field.
 */
package jp.co.melvinor.android.rockmanxovercn.eval;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Evaluates an infix arithmetic expression (numbers, operators, parentheses) with the operator's
 * precedences; the result is a decimal string such as "7.0". A malformed expression throws.
 */
public class ExpressionUtil {
	private static final ExpressionUtil instance = new ExpressionUtil();
	private final IOperator operator = new DefaultOperator();

	public static ExpressionUtil getInstance() {
		return instance;
	}

	public String eval(String expression) {
		Deque<String> operands = new ArrayDeque<String>();
		Deque<String> operators = new ArrayDeque<String>();
		for (String token : tokenize(expression)) {
			if (token.equals("(")) {
				operators.push(token);
			} else if (token.equals(")")) {
				while (!operators.peek().equals("(")) {
					reduce(operands, operators);
				}
				operators.pop();
			} else if (operator.valiIsCalMethod(token)) {
				// Uses >= so that equal precedence reduces first: in "8-3-2", 8-3 gives 5.0 before
				// the second "-" is pushed, so the result is 3.0 and not 7.0.
				while (!operators.isEmpty() && operator.valiIsCalMethod(operators.peek())
						&& operator.getCalMethodPri(operators.peek()) >= operator.getCalMethodPri(token)) {
					reduce(operands, operators);
				}
				operators.push(token);
			} else {
				// Every number passes through Double, so "2" is stored as "2.0"; a token that is
				// not a number, such as a letter, throws NumberFormatException.
				operands.push(String.valueOf(Double.parseDouble(token)));
			}
		}
		while (!operators.isEmpty()) {
			reduce(operands, operators);
		}
		if (operands.size() != 1) {
			throw new IllegalArgumentException("Malformed expression: " + expression);
		}
		return operands.pop();
	}

	private void reduce(Deque<String> operands, Deque<String> operators) {
		String method = operators.pop();
		if (!operator.valiIsCalMethod(method)) {
			throw new IllegalArgumentException("Unbalanced parenthesis");
		}
		String right = operands.pop();
		String left = operands.pop();
		operands.push(operator.calAtom(left, right, method));
	}

	/** Splits into numbers, operators and parentheses; a "-" where an operand is due starts a number. */
	private List<String> tokenize(String expression) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder number = new StringBuilder();
		String last = null;
		for (char c : expression.toCharArray()) {
			String s = String.valueOf(c);
			boolean operandDue = last == null || last.equals("(") || operator.valiIsCalMethod(last);
			// The empty-number test keeps "3-2" as three tokens: last is still null while "3" is
			// buffered, but the digit already in number stops the minus from joining it.
			if (Character.isDigit(c) || c == '.' || (c == '-' && operandDue && number.length() == 0)) {
				number.append(c);
				continue;
			}
			if (number.length() > 0) {
				tokens.add(last = number.toString());
				number.setLength(0);
			}
			if (!Character.isWhitespace(c)) {
				tokens.add(last = s);
			}
		}
		if (number.length() > 0) {
			tokens.add(number.toString());
		}
		return tokens;
	}
}
