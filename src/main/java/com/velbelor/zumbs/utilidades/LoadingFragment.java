/*
 * Builds an indeterminate ProgressDialog whose text is the "mensaje" argument set by newInstance.
 * Because the message lives in the arguments, the dialog is rebuilt with the same text when the
 * fragment is recreated.
 */
package com.velbelor.zumbs.utilidades;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Progress dialog with a message, shown while a server reply is awaited.
 */
public class LoadingFragment extends DialogFragment {

	public static LoadingFragment newInstance(String mensaje, Context context) {
		LoadingFragment fragment = new LoadingFragment();
		Bundle args = new Bundle();
		args.putString("mensaje", mensaje);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("mensaje"));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
