/*
 * Returns the smallest value stored in one section field, whose id comes from the formula's first
 * argument. The field id is resolved to a description first, and a failure there yields an invalid
 * value with an "unknown field" description. The field's values are then compared by the type of
 * the first value: integers or decimals as doubles, dates or times as epoch milliseconds. The
 * minimum is wrapped in a ConstantOperand. That same value feeds the cached description, which
 * getOperandDescription builds lazily by triggering a value computation.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/*Método retorna o menor valor entre todos os valores de um campo especifico.
 * @fieldIdAsString - Identificador do campo do qual será retirado os dados para realizar as operações do método.
 * @return String com o menor valor encontrado com dados do campo especifico informado por parâmetro.  
 */
@FormulaOperandFirstArgFilter("SECTION_FIELD_MIN")
@FormulaOperandToken("M")
public class SectionFieldMinFunctionOperand extends Operand {
	/**
	 * Field id text bound from the first formula argument; it is public and also settable through
	 * setFieldIdAsString.
	 */
	@FormulaOperandArg(1)
    public String fieldIdAsString;

	@Override
	public List<Long> getReferencedFieldIds() {
		// An id that Long.parseLong rejects becomes a single null entry in the returned list.
		Long fieldId = null;
		try {
			fieldId = Long.parseLong(this.fieldIdAsString);
		} catch (NumberFormatException e) {
		}
		return Arrays.asList(fieldId);
	}

	@Override
	public ExpressionValue calculateValue() {
		String fieldIdAsString = this.fieldIdAsString;
		// Read up front but used only in the unknown-field description below.
		String descriptionSumMethod =  getMessage("expr.macro.sumInvalidField", null);  
    	// An empty id ends here with an invalid value, leaving operandDescription null.
    	if (fieldIdAsString.length() == 0) {
			return ExpressionValue.createInvalidValue();
		}
		String nameFields = null;
		int fieldIdAsInteger = 0;
    	// Parsing as int means an id valid as a long but beyond int range is treated as unknown.
    	try{
    		fieldIdAsInteger = Integer.parseInt(fieldIdAsString);
    		nameFields = getActivityFieldManipulator().getFieldDescription(fieldIdAsInteger);
    	} catch(NumberFormatException | FieldManipulationException e) {}
    	if (nameFields == null) {
			this.operandDescription = descriptionSumMethod + " (" + fieldIdAsString + ") ("
					+ getMessage("expressions.fieldOperand.unknowFieldLabel" , null)+ ")";
			return ExpressionValue.createInvalidValue();
		}
    	List<ExpressionValue> expressionValueList = getActivityFieldManipulator().getAllValuesFromFieldId(fieldIdAsInteger);
    	// Kept as "0" if the field has no values or its first value is of another type.
    	Operand operandMin = new ConstantOperand("0");
    	if (!expressionValueList.isEmpty()) {
    		// Integer and decimal fields share the double path. For example, "4", "1.5" and "9"
    		// give 1.5, and "3" alone gives "3.0", because String.valueOf renders a double.
    		if ((expressionValueList.get(0).isDecimalValue()) || (expressionValueList.get(0).isIntegerValue())) {
    			double min = NumberUtils.min(convertStringArrayToDoubleArray
    					(transformListExpressionValueInStringArrayValues(expressionValueList)));
    			operandMin = new ConstantOperand(String.valueOf(min));
    		} else if (expressionValueList.get(0).isYearMonthDayValue() || expressionValueList.get(0).isTimeValue()) {
    			long min = NumberUtils.min(convertDateToLongArrayTimeMillis(expressionValueList));
    			Date date = new Date(min);
    			SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();
    			String returnValue = expressionValueList.get(0).isTimeValue() ? sectionFieldValuesConverter.convertDateToFormatedText(date, false, true)
    				: sectionFieldValuesConverter.convertDateToFormatedText(date, true, false);
    			operandMin = new ConstantOperand(returnValue);
    		}
    	}
    	// Built from the same constant that is returned, so the description shows the computed
    	// minimum.
    	this.operandDescription = getMessage("expr.macro.min", null) + " " + nameFields + " (" + operandMin.getValue()+ ")"; 
		return operandMin.getValue();
	}

	public void setFieldIdAsString(String fieldIdAsString) {
		this.fieldIdAsString = fieldIdAsString;
	}

	@Override
	public String getOperandDescription() {
		// Computes the value only to populate the description; on the empty-id path it still
		// returns null.
		if (operandDescription == null) {
			getValue() ;
		}
		return operandDescription;
	}
	
	public String[] transformListExpressionValueInStringArrayValues(List<ExpressionValue> expressionValueList) {
		String[] stringValues = new String[expressionValueList.size()];
		for (int i = 0; i < expressionValueList.size(); i++) {
			stringValues[i] = expressionValueList.get(i).toString();
		}
		return stringValues;
	}
	
	/**
	 * Any value that Double.parseDouble rejects throws NumberFormatException out of
	 * calculateValue.
	 */
	public double[] convertStringArrayToDoubleArray(String[] values) {
		double[] doubleValues = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			doubleValues[i] = Double.parseDouble(values[i]);
		}
		return doubleValues;
	}
	
	public long[] convertDateToLongArrayTimeMillis(List<ExpressionValue> expressionValueList) {
		long[] longValues = new long[expressionValueList.size()];
		for (int i = 0; i < expressionValueList.size(); i++) {
			longValues[i] = expressionValueList.get(i).toDate().getTime();
		}
		return longValues;
	}
}
