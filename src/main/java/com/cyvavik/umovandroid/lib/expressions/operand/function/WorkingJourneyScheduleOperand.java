/*
 * Reports whether the current moment falls inside a configured working shift for today. It loads
 * every working-journey schedule row. For each row whose day matches today, it tries up to three
 * start/finish pairs, and the first match sets the value to "1". With no rows configured at all,
 * work is always allowed.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.WorkingJourneySchedule;
import com.cyvavik.umovandroid.service.WorkingJourneyScheduleService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@FormulaOperandFirstArgFilter("WORKING_DAY")
@FormulaOperandToken("M")
public class WorkingJourneyScheduleOperand extends Operand {

	private DateFormatter dateFormatter;
	
	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
	
	/**Enable to work: 
	 * Day of week and time 
	 */
	@Override
	public ExpressionValue calculateValue() {
		dateFormatter = new DateFormatter();
		// The result stays as constructed unless a shift matches or no schedule exists, when its
		// string value becomes "1".
		ExpressionValue expressionValue = new ExpressionValue("", "0");
		WorkingJourneyScheduleService service = new WorkingJourneyScheduleService(getContext());
		List<WorkingJourneySchedule> rows = service.retrieveAll().getQueryResult();
		if(!rows.isEmpty()) {
			// current calendar
			Calendar calendar = Calendar.getInstance();
		    // Seconds and milliseconds are zeroed so that the inclusive equals checks in
		    // isEnableToWork can match a start or finish given to the minute.
		    calendar.set(Calendar.SECOND, 0);
		    calendar.set(Calendar.MILLISECOND, 0);
		    
		    // current date
		    Date currentDate = calendar.getTime();
		    
			for(WorkingJourneySchedule wsj : rows) {
				// Calendar numbers Sunday as 1 and Saturday as 7, so subtracting 1 maps them to 0
				// through 6. For example, a Wednesday (4) matches rows with day 3.
				if(wsj.getDayOfWeek() == (calendar.get(Calendar.DAY_OF_WEEK)-1)) {
					
					// shift 1
					boolean isEnableToWork = isEnableToWork(currentDate, wsj.getStartTime1(), wsj.getFinishTime1());
					if(isEnableToWork) {
						expressionValue.setStringValue("1");
						// The break leaves the whole row loop, so no later row is examined once
						// any shift matches.
						break; // shift 1 - stop 
					}
					
					// shift 2
					isEnableToWork = isEnableToWork(currentDate, wsj.getStartTime2(), wsj.getFinishTime2());
					if(isEnableToWork) {
						expressionValue.setStringValue("1");
						break; // shift 2 - stop
					}
					
					// shift 3
					isEnableToWork = isEnableToWork(currentDate, wsj.getStartTime3(), wsj.getFinishTime3());
					if(isEnableToWork) {
						expressionValue.setStringValue("1");
						break; // shift 3 - stop
					}
				}
			}
		} else { // if there is not configuration of working journey, it will be enable to work
			// An empty schedule table means unrestricted work, so "1" is returned.
			expressionValue.setStringValue("1");
		}
		return expressionValue;
	}

	/**
	 * Checks whether the current date lies between the given start and finish times, both inclusive.
	 */
	private boolean isEnableToWork(Date currentDate, String startTime, String finishTime) {
		// A start or finish that fails to parse, such as an unset shift, is logged and treated as
		// not working.
		try {
			Date start = dateFormatter.createDateFromTime(startTime);
			Date finish = dateFormatter.createDateFromTime(finishTime);
			// Both bounds are inclusive: a shift from 08:00 to 12:00 matches at exactly 08:00 and
			// at exactly 12:00.
			if((currentDate.equals(start) || currentDate.after(start)) && 
					(currentDate.equals(finish) || currentDate.before(finish))){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getOperandDescription() {
		return "";
	}
}
