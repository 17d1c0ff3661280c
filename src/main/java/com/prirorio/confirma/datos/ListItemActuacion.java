package com.prirorio.confirma.datos;

/**
 * Elemento de la lista de actuaciones de un parte.
 * 
 * 
 */
public class ListItemActuacion {
	private String _descripcion;
	private String _nota;

	/**
	 * @param descripcion
	 *            Descripción de la actuación
	 * @param nota
	 *            Nota de la actuación
	 * @param conNota
	 *            Si la actuación tiene nota; la fila no lo muestra aparte
	 */
	public ListItemActuacion(String descripcion, String nota, boolean conNota) {
		_descripcion = descripcion;
		_nota = nota;
	}

	public String getDescripcion() {
		return _descripcion;
	}

	public String getNota() {
		return _nota;
	}
}
