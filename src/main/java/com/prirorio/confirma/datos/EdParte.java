package com.prirorio.confirma.datos;

/**
 * Clase que implementa la entidad parte de trabajo.
 * 
 * 
 */
public class EdParte {
	private int _codigo;
	private String _numero;
	private String _fechaHoraIni;
	private String _fechaHoraFin;
	private String _duracion;
	// Nombre del fichero de la firma bajo Const.FIRMA_RUTA; vacío si no está firmado
	private String _firma;
	private String _observaciones;
	private int _codCli;

	/**
	 * Constructor de la entidad parte, con las columnas de la tabla Parte en su orden. Un texto
	 * NULL se guarda como "". La latitud y la longitud no se usan en la aplicación.
	 */
	public EdParte(int codigo, String numero, String fechaHoraIni, String fechaHoraFin,
			String duracion, String firma, String observaciones, String lat, String lon,
			int codEmp, int codCli) {
		_codigo = codigo;
		_numero = numero != null ? numero : "";
		_fechaHoraIni = fechaHoraIni != null ? fechaHoraIni : "";
		_fechaHoraFin = fechaHoraFin != null ? fechaHoraFin : "";
		_duracion = duracion != null ? duracion : "";
		_firma = firma != null ? firma : "";
		_observaciones = observaciones != null ? observaciones : "";
		_codCli = codCli;
	}

	public int getCodigo() {
		return _codigo;
	}

	public String getNumero() {
		return _numero;
	}

	public String getFechaHoraIni() {
		return _fechaHoraIni;
	}

	public String getFechaHoraFin() {
		return _fechaHoraFin;
	}

	public String getDuracion() {
		return _duracion;
	}

	public String getFirma() {
		return _firma;
	}

	public String getObservaciones() {
		return _observaciones;
	}

	public int getCodCli() {
		return _codCli;
	}

	/**
	 * @return Verdadero si el parte tiene fichero de firma.
	 */
	public boolean isFirmado() {
		return !_firma.equals("");
	}
}
