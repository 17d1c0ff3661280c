package com.prirorio.confirma.datos;

/**
 * Elemento de la lista de partes.
 * 
 * 
 */
public class ListItemParte {
	private String _fecha;
	private String _numero;
	// Duración en la forma en la que se almacena en la BD
	private String _duracion;
	private String _cliente;
	private boolean _firmado;

	public ListItemParte(String fecha, String numero, String duracion, String cliente,
			boolean firmado) {
		_fecha = fecha;
		_numero = numero;
		_duracion = duracion;
		_cliente = cliente;
		_firmado = firmado;
	}

	public String getFecha() {
		return _fecha;
	}

	public String getNumero() {
		return _numero;
	}

	public String getDuracion() {
		return _duracion;
	}

	public String getCliente() {
		return _cliente;
	}

	public boolean isFirmado() {
		return _firmado;
	}
}
