package com.prirorio.confirma.datos;

/**
 * Elemento de la lista de clientes: nombre como título y observaciones como subtítulo.
 * 
 * 
 */
public class ListItemCliente {
	private String _titulo;
	private String _subtitulo;

	public ListItemCliente(String titulo, String subtitulo) {
		_titulo = titulo;
		_subtitulo = subtitulo;
	}

	public String getTitulo() {
		return _titulo;
	}

	public String getSubtitulo() {
		return _subtitulo;
	}
}
