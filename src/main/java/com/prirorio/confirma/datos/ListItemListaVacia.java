package com.prirorio.confirma.datos;

/**
 * Elemento que se muestra cuando una lista está vacía.
 * 
 * 
 */
public class ListItemListaVacia {
	private String _info;

	public ListItemListaVacia(String info) {
		_info = info;
	}

	public String getInfo() {
		return _info;
	}
}
