/*
 * Builds a DatePickerDialog from the "year", "month" and "day" arguments and reports the chosen
 * date to the listener given to setCallBack. That listener is a plain field, not an argument, so
 * it has to be set before the dialog is created.
 */
package com.velbelor.zumbs.utilidades;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker opened on the "year", "month" (0-based) and "day" of its arguments.
 */
public class DatePickerFragment extends DialogFragment {

	private OnDateSetListener ondateSet;

	public void setCallBack(OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new DatePickerDialog(getActivity(), ondateSet, args.getInt("year"), args.getInt("month"),
				args.getInt("day"));
	}
}
