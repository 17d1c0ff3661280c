package com.prirorio.confirma.datos;

/**
 * Clase que implementa la entidad actuación.
 * 
 * 
 */
public class EdActuacion {
	private int _codigo;
	private String _descripcion;
	private String _nota;

	/**
	 * Constructor de la entidad actuación, con las columnas de la tabla Actuacion en su orden. Un
	 * texto NULL se guarda como "". La foto no se usa en la aplicación.
	 */
	public EdActuacion(int codigo, String descripcion, String nota, String foto, int codParte) {
		_codigo = codigo;
		_descripcion = descripcion != null ? descripcion : "";
		_nota = nota != null ? nota : "";
	}

	public int getCodigo() {
		return _codigo;
	}

	public String getDescripcion() {
		return _descripcion;
	}

	public String getNota() {
		return _nota;
	}
}
