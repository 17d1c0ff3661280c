package com.prirorio.confirma.datos;

import android.database.Cursor;

/**
 * Clase que implementa la entidad empresa.
 * 
 * 
 */
public class EdEmpresa {
	private int _codigo;
	private String _nombre;
	private String _cif;
	private String _domicilio;
	private String _telefono;
	private String _correo;
	private String _web;
	private String _nombreEmpleado;
	private int _codigoEmpleado;
	private int _sigNumSec;
	private String _observaciones;
	private String _firma;

	/**
	 * Constructor de la entidad empresa a partir del cursor de la consulta de la tabla Empresa.
	 * 
	 * @param c
	 *            Cursor situado antes de su primera fila, con las columnas codemp, nombre, cif,
	 *            domicilio, telefono, correo, web, nombreempleado, codigoempleado, signumsec,
	 *            observaciones y firma.
	 */
	public EdEmpresa(Cursor c) {
		// The cursor is closed by the caller right after this, so every column is read here. A
		// cursor with no row throws. A NULL text column is kept as "".
		c.moveToFirst();
		_codigo = c.getInt(c.getColumnIndexOrThrow("codemp"));
		_nombre = texto(c, "nombre");
		_cif = texto(c, "cif");
		_domicilio = texto(c, "domicilio");
		_telefono = texto(c, "telefono");
		_correo = texto(c, "correo");
		_web = texto(c, "web");
		_nombreEmpleado = texto(c, "nombreempleado");
		_codigoEmpleado = c.getInt(c.getColumnIndexOrThrow("codigoempleado"));
		_sigNumSec = c.getInt(c.getColumnIndexOrThrow("signumsec"));
		_observaciones = texto(c, "observaciones");
		_firma = texto(c, "firma");
	}

	private static String texto(Cursor c, String columna) {
		String valor = c.getString(c.getColumnIndexOrThrow(columna));
		return valor != null ? valor : "";
	}

	public int getCodigo() {
		return _codigo;
	}

	public String getNombre() {
		return _nombre;
	}

	public String getCif() {
		return _cif;
	}

	public String getDomicilio() {
		return _domicilio;
	}

	public String getTelefono() {
		return _telefono;
	}

	public String getCorreo() {
		return _correo;
	}

	public String getWeb() {
		return _web;
	}

	public String getNombreEmpleado() {
		return _nombreEmpleado;
	}

	public int getCodigoEmpleado() {
		return _codigoEmpleado;
	}

	public int getSigNumSec() {
		return _sigNumSec;
	}

	public String getObservaciones() {
		return _observaciones;
	}

	public String getFirma() {
		return _firma;
	}
}
