package com.velbelor.zumbs.utilidades;

public class Constantes {


	public static final String APPTAG="COM.VELBELOR.ZUMBS: ";

	public static final int TODOS = -1;
	public static final int RESTAURANTE = 0;
	public static final int PUBSDISCO=1;
	public static final int HOTEL=2;
	public static final int GASTRO=3;

	/**
	 * List types (DESTACADOS to NEWS) use their own numbering and overlap in value with the
	 * category codes above; SELECTED is the fifth category code.
	 */
	public static final int DESTACADOS = 0;
	public static final int EVENTOS = 1;
	public static final int PROMOS = 2;
	public static final int NEWS = 3;
	public static final int SELECTED = 4;

}
