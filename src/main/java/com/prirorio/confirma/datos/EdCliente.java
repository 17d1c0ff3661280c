package com.prirorio.confirma.datos;

/**
 * Clase que implementa la entidad cliente.
 * 
 * 
 */
public class EdCliente {
	private int _codigo;
	private String _nombre;
	private String _cif;
	private String _domicilio;
	private String _telefono;
	private String _correo;
	private String _web;
	private String _observaciones;

	/**
	 * Constructor de la entidad cliente, con las columnas de la tabla Cliente en su orden. Un
	 * texto NULL se guarda como "".
	 */
	public EdCliente(int codigo, String nombre, String cif, String domicilio, String telefono,
			String correo, String web, String observaciones) {
		_codigo = codigo;
		_nombre = nombre != null ? nombre : "";
		_cif = cif != null ? cif : "";
		_domicilio = domicilio != null ? domicilio : "";
		_telefono = telefono != null ? telefono : "";
		_correo = correo != null ? correo : "";
		_web = web != null ? web : "";
		_observaciones = observaciones != null ? observaciones : "";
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

	public String getObservaciones() {
		return _observaciones;
	}
}
