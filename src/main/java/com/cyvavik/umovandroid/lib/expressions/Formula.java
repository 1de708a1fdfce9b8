/*
 * Parses a formula once, at construction, with a cursor that moves through the text: an operand,
 * then an optional comparison and a second operand, and nothing may follow. Each operand is a
 * quoted constant, a bare word, or a token with arguments in parentheses, which is made into an
 * Operand by reflection and set up with the context and task manager. getValue evaluates the
 * operands on every call. For example a=b gives the constant a, the comparison = and the constant
 * b, whose value is "0".
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.LocationGeocoordinateFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldMaxFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldMinFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.TaskTrackingFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.WorkingJourneyScheduleOperand;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A formula's text parsed into its operands, by the grammar of the README: one operand, or two
 * compared, which gives "1" when the comparison holds and "0" when not. An operand with arguments
 * is the registered class of its token whose first-argument filter, if it has one, is the first
 * argument; its FormulaOperandArg fields take the arguments.
 */
public class Formula {

	/**
	 * Searched in this order, and the first class whose token and first-argument filter match is
	 * used.
	 */
	private static final List<Class<? extends Operand>> OPERANDS = Arrays.asList(FieldOperand.class,
			SectionFieldMaxFunctionOperand.class, SectionFieldMinFunctionOperand.class, TaskTrackingFunctionOperand.class,
			WorkingJourneyScheduleOperand.class, LocationGeocoordinateFunctionOperand.class);
	/**
	 * Two-character operators come first, so <= is not read as < followed by a stray =.
	 */
	private static final List<String> COMPARISONS = Arrays.asList("<=", ">=", "!=", "=", "<", ">");
	/**
	 * A bare word ends at any of these characters, which is why a=b splits into a, = and b without
	 * spaces.
	 */
	private static final String DELIMITERS = " \t(),=!<>\"";

	private final String text;
	private final Context context;
	private final TaskExecutionManager taskExecutionManager;
	/**
	 * The parse cursor; it only moves forward, and error messages report it.
	 */
	private int position;
	private final Operand left;
	private final String comparison;
	private final Operand right;

	private Formula(String text, Context context, TaskExecutionManager taskExecutionManager) throws FormulaException {
		this.text = text;
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
		left = readOperand();
		comparison = readComparison();
		// Without a comparison there is no second operand, and getValue returns the first one's
		// value as it is.
		right = comparison == null ? null : readOperand();
		skipSpaces();
		// Everything must be consumed: a b reads a, finds no comparison, and fails here on b.
		if (position < text.length())
			throw error("unexpected text");
	}

	public static Formula parse(String text, Context context, TaskExecutionManager taskExecutionManager) throws FormulaException {
		return new Formula(text, context, taskExecutionManager);
	}

	/**
	 * Invalid when an operand's value is.
	 */
	public ExpressionValue getValue() {
		ExpressionValue value = left.getValue();
		// An invalid first value is returned before the second operand is evaluated at all.
		if (comparison == null || value.isInvalidValue())
			return value;
		ExpressionValue other = right.getValue();
		if (other.isInvalidValue())
			return other;
		return new ExpressionValue(holds(compare(value.toString(), other.toString())) ? "1" : "0");
	}

	/**
	 * What the agent is told of the value: the description of the operand whose value is invalid,
	 * or else of the first.
	 */
	public String getDescription() {
		// The second operand is evaluated again here, so its value is worked out afresh on each
		// call.
		return (right != null && right.getValue().isInvalidValue() ? right : left).getOperandDescription();
	}

	private boolean holds(int order) {
		switch (comparison) {
			case "=":
				return order == 0;
			case "!=":
				return order != 0;
			case "<":
				return order < 0;
			case "<=":
				return order <= 0;
			case ">":
				return order > 0;
			default:
				// The default branch stands for >=, the only one of the six operators not named
				// above.
				return order >= 0;
		}
	}

	/**
	 * As numbers when both are, otherwise as texts (which orders dates and times too).
	 */
	private static int compare(String value, String other) {
		try {
			// 10 against 9 compares as numbers and 10 is greater, whereas as texts 10 would sort
			// first; if either side is not a number, as in 10 against abc, both compare as texts.
			return Double.compare(Double.parseDouble(value), Double.parseDouble(other));
		} catch (NumberFormatException e) {
			return value.compareTo(other);
		}
	}

	private void skipSpaces() {
		while (position < text.length() && Character.isWhitespace(text.charAt(position)))
			position++;
	}

	private FormulaException error(String what) {
		return new FormulaException(what + " at " + position + " in: " + text);
	}

	private String readComparison() {
		skipSpaces();
		for (String candidate : COMPARISONS) {
			// A comparison must start right at the cursor after spaces; when none does, the cursor
			// stays where it was.
			if (text.startsWith(candidate, position)) {
				position += candidate.length();
				return candidate;
			}
		}
		return null;
	}

	private Operand readOperand() throws FormulaException {
		skipSpaces();
		if (position < text.length() && text.charAt(position) == '"') {
			// A quoted constant runs to the next quote with no escapes, so it cannot contain a
			// quote; "a b" gives the constant a b, space kept.
			int end = text.indexOf('"', position + 1);
			if (end < 0)
				throw error("unclosed quote");
			String constant = text.substring(position + 1, end);
			position = end + 1;
			return new ConstantOperand(constant);
		}
		int start = position;
		while (position < text.length() && DELIMITERS.indexOf(text.charAt(position)) < 0)
			position++;
		String word = text.substring(start, position);
		// An empty word means a delimiter or the end stands where an operand must, as in = 1 or a
		// text ending in =.
		if (word.isEmpty())
			throw error("missing operand");
		skipSpaces();
		// A word not followed by ( is a constant, so field names and numbers alike become
		// ConstantOperand.
		if (position == text.length() || text.charAt(position) != '(')
			return new ConstantOperand(word);
		// The arguments end at the first ), so an argument cannot itself contain ) or a nested
		// call.
		int end = text.indexOf(')', position);
		if (end < 0)
			throw error("unclosed parenthesis");
		List<String> args = new ArrayList<>();
		// The -1 limit keeps empty pieces: f() gives one empty argument and f(a,) gives a and an
		// empty one, so args always has a first element.
		for (String arg : text.substring(position + 1, end).split(",", -1))
			args.add(arg.trim());
		position = end + 1;
		return createOperand(word, args);
	}

	private Operand createOperand(String token, List<String> args) throws FormulaException {
		String call = token + "(" + String.join(", ", args) + ")";
		for (Class<? extends Operand> type : OPERANDS) {
			FormulaOperandFirstArgFilter filter = type.getAnnotation(FormulaOperandFirstArgFilter.class);
			// A class is skipped when its token differs, or when it has a filter and the first
			// argument is not exactly that filter's text.
			if (!type.getAnnotation(FormulaOperandToken.class).value().equals(token) || (filter != null && !filter.value().equals(args.get(0))))
				continue;
			try {
				// Each operand class needs a no-argument constructor; a reflective failure becomes
				// an IllegalStateException, not a FormulaException.
				Operand operand = type.getDeclaredConstructor().newInstance();
				for (java.lang.reflect.Field field : type.getDeclaredFields()) {
					FormulaOperandArg arg = field.getAnnotation(FormulaOperandArg.class);
					if (arg == null)
						continue;
					// An argument index past the list is a parse error; arguments that no field
					// asks for are ignored.
					if (arg.value() >= args.size())
						throw error("missing argument " + arg.value() + " of " + call);
					field.setAccessible(true);
					field.set(operand, args.get(arg.value()));
				}
				// setUp runs after every argument field is set, so it can use them.
				operand.setUp(context, taskExecutionManager);
				return operand;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(type.getName(), e);
			}
		}
		// Reached when no class matched, for example an unknown token or a first argument that
		// fits no filter.
		throw error("unknown operand " + call);
	}
}
