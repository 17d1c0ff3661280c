package com.prirorio.confirma.util;

import android.content.Context;
import android.os.Environment;

import com.itextpdf.text.Font;

import java.io.File;

/**
 * Recursos de uso comun
 * 
 * 
 */
public class Const {

	// Preferencias	
	public static final String PREF = "preferencias_confirma";
	public final static String PREF_IDIOMA = "pref_idioma";
	public final static String PREF_IDIOMA_SIS = "pref_idioma_sis";

	// Log
	public final static String TAG = "confirmaLog";
	public final static String TAG_BIENVENIDA = "BIENVENIDA > ";	
    public final static String TAG_COMP_IU = "COMP IU > "; 
	public final static String TAG_CONFEMPRESA = "CONF EMPRESA > ";
	public final static String TAG_CONFIGURACION = "CONFIGURACION > ";
	public final static String TAG_CONTROLADORBD = "CONTROLADOR BD > ";
	public final static String TAG_EDEMPRESA = "ED EMPRESA > ";
	public final static String TAG_LISTADOACTUACIONES = "LISTADO ACTUACIONES > ";
	public final static String TAG_LISTADOCLIENTES = "LISTADO CLIENTES > ";
	public final static String TAG_LISTADOPARTES = "LISTADO PARTES > ";
	public static final String TAG_LOGO = "LOGO > ";
	public static final String TAG_CLIENTE = "CLIENTE > ";
	public static final String TAG_PARTE = "PARTE > ";
	public static final String TAG_ACTUACION = "ACTUACION > ";
	public final static String TAG_UTIL = "UTIL > ";
	public final static String TAG_PRINCIPAL = "PRINCIPAL > ";		
	public final static String TAG_ABRIRPARTE = "ABRIR PARTE > ";	
	
	// Valores de retorno
	public static final int ERROR_INT = -1;

	// IDs de idioma
	public static final int IDIOMA_SISTEMA = 0;
	public static final int IDIOMA_ESPANOL = 1;
	public static final int IDIOMA_INGLES = 2;

	// Tipos de ficheros adjuntos
	public static final int COD_ADJ_PDF = 1;
	public static final int COD_ADJ_CSV = 2;
	
	// Umbral de tiempo para ser considerado un adjunto "reciente"     
	public static final long ADJ_UMBRAL_BORRADO = 300000L; // 5 minutos 

	public static final int CONFEMP_MIN_SIG_SEC = 1;
	public static final int CONFEMP_MAX_SIG_SEC = 999999;
	
	// Tiempos espera en milisegundos splash
	public static final long BIENVE_ESPERA_INI = 2000L; // 2 segundos
	public static final long BIENVE_ESPERA_MAX = 30000L; // 30 segundos
	
	/**
	 * Mutable process-wide flags, not constants. Any class can change them.
	 */
	public static boolean bBienvenidaFinalizada = false;
	public static boolean bBienvenidaCancelada = false; 
	
	// Cadena sin fecha-hora para partes/actuaciones
	public static final String CADENA_SIN_FECHAHORA = "01/01/1970";
	
	// Indica que no hubo fin para un parte
	public static final String PARTES_SIN_DURACION = "-1";	
	/**
	 * Stored as strings, so compare them with equals rather than as numbers.
	 */
	public static final String PARTES_SIN_FECHAHORA = "0";
	
	// Cache
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().toString() + File.separator
			+ "Android" + File.separator + "data" + File.separator + "com.prirorio.confirma" + File.separator;

	public static final String ADJ_DIR = "adj" + File.separator;
	public static final String ADJ_RUTA = CACHE_DIR + ADJ_DIR;
	
	public static final String FIRMA_DIR = "firmas" + File.separator;
	public static final String FIRMA_RUTA = CACHE_DIR + FIRMA_DIR;
	
	// Logo empresa
	public static final String LOGO_NOMBRE = "logo_empresa";
	
	public static final String LOGO_DIR = "logo" + File.separator;
	public static final String LOGO_RUTA = CACHE_DIR + LOGO_DIR;
	/**
	 * Each extension includes its leading dot, so it can follow a base name such as LOGO_NOMBRE
	 * directly.
	 */
	public static final String[] LOGO_FORMATOS = new String[]{".jpg", ".png", ".tiff", ".bmp", ".gif"}; 
	
	// Ruta donde se guardan las imagenes en el dispositivo por defecto
	public static final String IMAGENES_RUTA = Environment.getExternalStorageDirectory() + File.separator + "DCIM";
	
	// Codigos de peticion y claves de resultado de actividades
	public static final int RESACT_CODPET_FICHEROFIRMA = 1;
	public static final String RESACT_CADRES_FICHEROFIRMA = "FICHERO_FIRMA";
	
	/**
	 * Must differ from RESACT_CODPET_FICHEROFIRMA so the two activity results can be told apart.
	 */
	public static final int RESACT_CODPET_FICHEROLOGO = 2;
	public static final String RESACT_CADRES_FICHEROLOGO = "FICHERO_RUTA";
	
	// Claves bundle
	public final static String BKEY_NOMBREFIRMA = "NOM_FIRMA";
	public final static String BKEY_NUMPARTE = "NUM_PARTE";
	public final static String BKEY_LPARTES_NUEVO = "NUEVO_PAR";
	public final static String BKEY_LPARTES_CODIGO = "CODIGO_PAR"; 
	public final static String BKEY_LACTUACIONES_NUEVA = "NUEVO_ACT";
	/**
	 * Same string as BKEY_LPARTES_CODIGO, so both keys read and write one bundle entry.
	 */
	public final static String BKEY_LACTUACIONES_CODPARTE = "CODIGO_PAR";
	public final static String BKEY_LACTUACIONES_CODIGO = "CODIGO_ACT";
	public final static String BKEY_LCLIENTES_NUEVO = "NUEVO_CLI";
	public final static String BKEY_LCLIENTES_CODIGO = "CODIGO_CLI";
	
	// Caracteres prohibidos y permitidos para el nombre de las firmas
	public static final String CHAR_PROHIBIDOS = ":;!¡?¿[]/\\,\"·=^¨´{}<>|'*";
	/**
	 * The leading space keeps spaces among the permitted characters.
	 */
	public static final String CHAR_PERMITIDOS = " qwertyuiopasdfghjklzxcvbnm1234567890QWERTYUIOPASDFGHJKLZXCVBNMñÑáéíóúÁÉÍÓÚäëïöüÄËÏÖÜàèìòùÀÈÌÒÙçÇ.@&$#%€-+()";

	// Calidad del logo al guardar
	public final static int LOGO_CALIDAD = 90;	
	/**
	 * 1000 × 250 gives a 4:1 width-to-height ratio.
	 */
	public final static int LOGO_ANCHO = 1000; // Pixeles considerados suficientes para mostrar el logo
	public final static int LOGO_ALTO = 250; // Pixeles considerados suficientes para mostrar el logo
	
	public static Context context;
	
	public final static Font.FontFamily PDF_FUENTE = Font.FontFamily.HELVETICA;
	
}
