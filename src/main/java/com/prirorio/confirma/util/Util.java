/*
 * Static helpers for parte records and their files: locale setup, conversion between millisecond
 * timestamps and dd/mm/yyyy text, file-name filtering, small file read/write/copy/delete routines,
 * object serialization to text, and image scaling. The largest paths are parteToPDF and
 * parteToCSV. Each loads a parte with its company, client and actions through ControladorBD,
 * formats times with getCadenaFecha, names the file with dejarCaracteresPermitidos and writes it
 * under Const.ADJ_RUTA. enviarEmail and abrirPDF then hand such files to other apps, and
 * borrarADJs prunes that folder. Many methods read strings through the shared Const.context, so it
 * must be set before they run. Failures are mostly logged under the confirmaLog tag and reported
 * as null, false or -1 instead of being thrown.
 */
package com.prirorio.confirma.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdActuacion;
import com.prirorio.confirma.datos.EdCliente;
import com.prirorio.confirma.datos.EdDuracion;
import com.prirorio.confirma.datos.EdEmpresa;
import com.prirorio.confirma.datos.EdParte;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Clase de utilidades */
public class Util {
	
	/** Caracteres que se conservan en los nombres de fichero */
	private static final String CARACTERES_PERMITIDOS = " qwertyuiopasdfghjklzxcvbnm1234567890QWERTYUIOPASDFGHJKLZXCVBNM\u00f1\u00d1\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da\u00e4\u00eb\u00ef\u00f6\u00fc\u00c4\u00cb\u00cf\u00d6\u00dc\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c8\u00cc\u00d2\u00d9\u00e7\u00c7.@&$#%\u20ac-+()";
	
	/**
	 * Reads the saved language choice from the private preferences file and applies it both as the
	 * process default locale and to the context's resources, so later getString calls and
	 * default-locale formatting follow it. It must run before the strings that should appear in
	 * the chosen language are loaded.
	 */
	public static void setIdioma(Context context){
    	// pref_idioma: IDIOMA_ESPANOL and IDIOMA_INGLES pick fixed locales. IDIOMA_SISTEMA or any
    	// other value keeps the device default.
    	SharedPreferences settings = context.getSharedPreferences("preferencias_confirma", Context.MODE_PRIVATE);
    	int preferencia = settings.getInt("pref_idioma",Const.IDIOMA_SISTEMA);
    	
    	Locale loc=null;
    	switch(preferencia){
    		case Const.IDIOMA_ESPANOL:
    			loc = new Locale("es", "ES");
    			break; 
	    	case Const.IDIOMA_INGLES:
	    		loc = new Locale("en", "EN");
	    		break; 
	    	case Const.IDIOMA_SISTEMA:
	    	default:
	    		loc = Locale.getDefault();
	    		break;
	    	} 
    	// Changing the process default also affects any formatting that relies on the default
    	// locale, not only resource lookup.
    	Locale.setDefault(loc);
    	
    	Configuration config = new Configuration();
    	config.locale = loc;
    	
    	// Pushes the locale into the context's Resources, so strings looked up afterwards come
    	// from the matching localized values.
    	context.getResources().updateConfiguration(config, null);
    }
	
	/** Método para calcular el número de minutos de intervalo de captura */
	public static double getMinutosIntervaloCaptura(int mili){
		// Converts milliseconds to minutes as a fraction, e.g. 90000 gives 1.5. The cast to double
		// before dividing keeps the fraction that int division would drop.
		return (double)mili/60000;
	}
	
	
	/** Método para convertir un numérico en milisegundos a una cadena dd/mm/aaaa hh:mm:ss */
	public static String getCadenaFecha(String fechaEnMilisegundos){
		String fecha="";
		
		// The argument is epoch milliseconds written as decimal text. Non-numeric text makes
		// Long.parseLong throw NumberFormatException to the caller. Fields are read in the
		// device's default time zone.
		Date d = new Date(Long.parseLong(fechaEnMilisegundos));
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		String dia = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if(dia.length()==1)
			dia = "0"+dia;
		// Calendar months are zero-based, so one is added: March gives 3, which is padded to 03.
		String mes = String.valueOf(cal.get(Calendar.MONTH)+1);
		if(mes.length()==1)
			mes = "0"+mes;
		fecha = dia + "/" + mes + "/"+ cal.get(Calendar.YEAR);
		
		// Unlike the other fields, the hour is not padded, so 9 o'clock gives 9:05:03 while 14
		// o'clock gives 14:05:03.
		String hora = String.valueOf((cal.get(Calendar.HOUR_OF_DAY)));
		
		String minutos = String.valueOf(cal.get(Calendar.MINUTE));
		if(minutos.length()==1)
			minutos = "0"+minutos;
		String segundos = String.valueOf(cal.get(Calendar.SECOND));
		if(segundos.length()==1)
			segundos = "0"+segundos;
		String tiempo = hora + ":" + minutos + ":" + segundos;
		
		String separador = "";
		// The singular separator is used only for hour 1 and hour 13, and the plural one for every
		// other hour. E.g. 13:05:09 on 7 March 2015 becomes 07/03/2015, then the singular word,
		// then 13:05:09.
		if(hora.equals("13") || hora.equals("1"))
			separador = " "+Const.context.getResources().getString(R.string.separador_fechahora_singular)+" ";
		else
			separador = " "+Const.context.getResources().getString(R.string.separador_fechahora_plural)+" ";
		
		fecha = fecha + separador + tiempo;
		return fecha;
	}
	
	/** Método para convertir un numérico en milisegundos a una cadena dd/mm/aaaa */
	public static String getCadenaFechaSimple(String fechaEnMilisegundos){
		Date d = new Date(Long.parseLong(fechaEnMilisegundos));
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		String dia = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if(dia.length()==1)
			dia = "0"+dia;
		String mes = String.valueOf(cal.get(Calendar.MONTH)+1);
		if(mes.length()==1)
			mes = "0"+mes;
		String ano = String.valueOf(cal.get(Calendar.YEAR));
		// Calendar years under four digits get 2000 added, so year 15 is shown as 2015. Four-digit
		// years pass through unchanged.
		if(ano.length()<4){
			int numAno = Integer.parseInt(ano)+2000;
			ano = String.valueOf(numAno);
		}
		return dia + "/" + mes + "/" + ano;
	}
	
	/** Método para convertir un numérico en milisegundos a una cadena hh:mm:ss */
	public static String getCadenaHoraSimple(String horaEnMilisegundos){
		Date d = new Date(Long.parseLong(horaEnMilisegundos));
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		// Here hour, minute and second are each padded to two digits, so a time of 9:05:03 becomes
		// 09:05:03.
		String hora = String.valueOf((cal.get(Calendar.HOUR_OF_DAY)));
		if(hora.length()==1)
			hora = "0"+hora;
		
		String minutos = String.valueOf(cal.get(Calendar.MINUTE));
		if(minutos.length()==1)
			minutos = "0"+minutos;
		String segundos = String.valueOf(cal.get(Calendar.SECOND));
		if(segundos.length()==1)
			segundos = "0"+segundos;
		return hora + ":" + minutos + ":" + segundos;
	}
	
	/** Método para convertir una fecha dada por los parámetros en un numérico en milisegundos */
	public static long getFechaMili(int a,int m,int d,int h,int min,int s,int mili){
		// Starts from the current instant in the default time zone and overwrites every field down
		// to milliseconds, so nothing of the current time remains. The month is zero-based (0 is
		// January). The calendar is lenient, so out-of-range values roll over: month 12 becomes
		// January of the next year.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, a);
		cal.set(Calendar.MONTH, m);
		cal.set(Calendar.DAY_OF_MONTH, d);
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, s);
		cal.set(Calendar.MILLISECOND, mili);
		
		return cal.getTimeInMillis();
	}
	
	/** Método para convertir una cadena fecha-hora (dd/mm/aaaa hh:mm:ss) en un numérico en milisegundos */
	public static long getFechaMiliDeCadenaFechaHora(String c){
		long fechaMili;
		int indice;
		
		// Expects day/month/year, one space, then hour:minute:second, as in 05/03/2015 14:07:09.
		// That example yields day 5, month index 2, year 2015, then 14, 7 and 9. A missing slash,
		// colon or space short-circuits to -1 with a warning. The first space in the text must be
		// the one after the year, because the hour is read from just after it.
		indice = c.indexOf("/");
		if(indice==-1){
			Log.w("confirmaLog", "UTIL > ERROR de indice de String");
			fechaMili = -1;
		}
		else{
			int posBarra1 = indice;
			
			indice = c.indexOf("/",posBarra1+1);
			if(indice==-1){
				Log.w("confirmaLog", "UTIL > ERROR de indice de String");
				fechaMili = -1;
			}
			else{
				int posBarra2 = indice;
				
				indice = c.indexOf(":");
				if(indice==-1){
					Log.w("confirmaLog", "UTIL > ERROR de indice de String");
					fechaMili = -1;
				}
				else{
					int posDosPuntos1 = indice;
					
					indice = c.indexOf(":",posDosPuntos1+1);
					if(indice==-1){
						Log.w("confirmaLog", "UTIL > ERROR de indice de String");
						fechaMili = -1;
					}
					else{
						int posDosPuntos2 = indice;
						
						indice = c.indexOf(" ");
						if(indice==-1){
							Log.w("confirmaLog", "UTIL > ERROR de indice de String");
							fechaMili = -1;
						}
						else{
							int posSep = indice;
							
							//Parseamos cada campo
							int dd = Integer.parseInt(c.substring(0,posBarra1));
							// The month is written from 1 and getFechaMili takes it from 0. A non-numeric
							// piece throws NumberFormatException to the caller instead of returning -1.
							int MM = Integer.parseInt(c.substring(posBarra1+1,posBarra2))-1;
							int aaaa = Integer.parseInt(c.substring(posBarra2+1,posSep));
							int hh = Integer.parseInt(c.substring(posSep+1,posDosPuntos1));
							int mm = Integer.parseInt(c.substring(posDosPuntos1+1,posDosPuntos2));
							// Seconds take the rest of the string, so any text after them makes
							// parseInt throw.
							int ss = Integer.parseInt(c.substring(posDosPuntos2+1,c.length()));
							
							//Convertimos a milisegundos
							fechaMili = getFechaMili(aaaa,MM,dd,hh,mm,ss,0);
						}
					}
				}
			}
		}
		
		return fechaMili;
	}
	
	/** Método para componer una cadena fecha-hora a partir de los valores dados */
	public static String getCadenaFechaHoraFromValores(int dia, int mes, int ano, int hora, int minutos){
		String fechaHora="";
		
		// Uses the same separator rule as getCadenaFecha: the singular word only for hour 1 or 13.
		// mes is zero-based, hence the mes+1 below. E.g. dia 5, mes 2, ano 2015, hora 9, minutos 3
		// give 05/03/2015, then the plural word, then 09:03. No seconds are included.
		String separador = Const.context.getResources().getString(R.string.separador_fechahora_plural);
		if(hora==1 || hora==13)
			separador = Const.context.getResources().getString(R.string.separador_fechahora_singular);
		
		fechaHora += normalizarDatoFechaHora(dia)+"/";
		fechaHora += normalizarDatoFechaHora(mes+1)+"/";
		fechaHora += normalizarDatoFechaHora(ano)+" "+separador+" ";
		
		fechaHora += normalizarDatoFechaHora(hora)+":";
		fechaHora += normalizarDatoFechaHora(minutos);
		
		return fechaHora;
	}
	
	/**
	 * Pads a one-character value with a leading zero: 7 gives 07 and 12 stays 12. -5 stays -5
	 * because it already has two characters, and values of three or more digits, such as years,
	 * pass through unchanged.
	 */
	public static String normalizarDatoFechaHora(int dato){
		String resultado="";
		try{
			resultado = String.valueOf(dato);
			if(resultado.length()==1)
				resultado = "0"+resultado;
		}
		catch(Exception e){
			Log.e("confirmaLog", "UTIL > No se ha podido normalizar el dato Fecha/Hora", e);
		}
		return resultado;
	}
	
	/** Método para pasar un número secuencial a una cadena de seis dígitos */
	public static String getNumSecConCeros(int numSec){
		// Left-pads with zeros to six characters, so 42 gives 000042. Numbers that already have
		// six or more digits come back unchanged, with no truncation.
		String res = String.valueOf(numSec);
		int numCeros = 6-res.length();
		for(int i=1;i<=numCeros;i++)
			res = "0"+res;
		
		return res;
	}
	
	/** Método para dejar una cadena con los caracteres permitidos eliminando el resto */
	 public static String dejarCaracteresPermitidos(String cadenaEntrada){
		 // Walks the string and cuts out each char not found in CARACTERES_PERMITIDOS, rebuilding
		 // the string around it. After a cut the index steps back, so the char that slid into
		 // position i is checked too. E.g. for a/b the slash at i=1 is cut, giving ab; i drops to
		 // 0 and rises back to 1, where b is kept. A null input throws NullPointerException.
		 String cadenaSalida = cadenaEntrada;
		 String primeraParteCadenaSalida = "";
		 String segundaParteCadenaSalida = "";
		 
		 boolean caracterPermitido = false;
		 for(int i=0;i<cadenaSalida.length();i++){
			 for(int j=0;j<CARACTERES_PERMITIDOS.length();j++){
				 if(cadenaSalida.charAt(i) == CARACTERES_PERMITIDOS.charAt(j)){
					 caracterPermitido = true;
					 break;
				 }
			 }
			 
			 if(!caracterPermitido){
				 // At i=0 the index goes to -1, so the loop's increment brings it back to 0 on the
				 // shortened string.
				 if(i==0){
					 i--;
					 cadenaSalida = cadenaSalida.substring(1, cadenaSalida.length());
				 }
				 else if(i==cadenaSalida.length()-1){
					 cadenaSalida = cadenaSalida.substring(0, cadenaSalida.length()-1);
				 }
				 else{
					 primeraParteCadenaSalida = cadenaSalida.substring(0, i);
					 segundaParteCadenaSalida = cadenaSalida.substring(i+1, cadenaSalida.length());
					 cadenaSalida = primeraParteCadenaSalida+segundaParteCadenaSalida;
					 i--;
				 }
			 }
			 
			 // Resets the flag for the next char; without it, one allowed char would let every
			 // later char pass.
			 caracterPermitido = false;
		 }
		 
		 return cadenaSalida;
	 }
	 
	 /** Método para realizar una búsqueda a través de un array para determinar si existe una cadena dada */
	 public static boolean isCadenaEnArray(String[] array,String cadena){
		 boolean resultado = false;
		 
		 // Linear scan with equals that stops at the first match. An empty array gives false, a
		 // null cadena matches nothing, and a null element reached before a match throws
		 // NullPointerException.
		 for(String cad:array){
			 if(cad.equals(cadena)){
				 resultado=true;
				 break;
			 }
		 }
		 
		 return resultado;
	 }
	 
	 /** Obtener la posición de un cliente en la lista a través de su código identificativo.
	  * Devuelve -1 si no lo encuentra en la lista */
	 public static int getPosClienteFromLista(List<EdCliente> lClientes,int codCli){
		 // Returns the index of the first client whose code equals codCli; any later duplicates
		 // are never reached.
		 for(int i=0; i<lClientes.size();i++){
			 if(lClientes.get(i).getCodigo()==codCli)
				 return i;
		 }
		 Log.w("confirmaLog", "UTIL > No se ha podido obtener la posici\u00f3n del cliente porque no se ha encontrado el cliente en la lista de clientes");
		 return -1;
	 }
	 
	 /** Método para guardar un fichero de texto */
	 public static boolean guardarEnFichero(Context context,File fichero,String contenido){
		 // Writes contenido with the platform default charset and replaces any existing file. true
		 // is returned when writing and flushing raise no exception. An error while closing is
		 // only logged, and the method still returns true.
		 boolean resultado = false;
		 FileOutputStream fOut = null;
		 OutputStreamWriter osw = null;
		 
		 try{
			 // An exception here, such as a missing parent folder, is logged and the method
			 // returns false. The finally block still closes whatever was opened.
			 fOut = new FileOutputStream(fichero);
			 
			 if(fOut!=null){
				 osw = new OutputStreamWriter(fOut);
				 osw.write(contenido);
				 osw.flush();
			 }
			 else{
				 Log.e("confirmaLog", "UTIL > No se ha podido crear el fichero");
				 return resultado;
			 }
		 }
		 catch(Exception e){
			 Log.e("confirmaLog", "UTIL > Error al guardar el fichero: ", e);
			 return resultado;
		 }
		 finally{
			 try{
				 // The writer is closed before the underlying stream. Closing the writer also
				 // closes fOut, and a second close on an already closed stream has no effect.
				 if(osw!=null)
					 osw.close();
				 if(fOut!=null)
					 fOut.close();
			 }
			 catch(IOException e){
				 Log.e("confirmaLog", "UTIL > Error al cerrar el fichero: ", e);
			 }
		 }
		 
		 resultado = true;
		 return resultado;
	 }
	 
	 /** Método para cargar un fichero de texto */
	 public static String cargarFichero(Context context,String nombreFichero){
		 String resultado = null;
		 FileInputStream fIn = null;
		 InputStreamReader isr = null;
		 
		 try{
			 String data = null;
			 
			 // Opens nombreFichero by name inside the app's private files folder, not as a path. A
			 // missing file, or any open or read error, gives null.
			 fIn = context.openFileInput(nombreFichero);
			 if(fIn==null){
				 Log.e("confirmaLog", "UTIL > No se ha podido abrir el fichero");
				 return resultado;
			 }
			 
			 isr = new InputStreamReader(fIn);
			 BufferedReader buffreader = new BufferedReader(isr);
			 
			 String line;
			 try{
				 while((line = buffreader.readLine()) != null){
					 // The first line seeds data and later lines are appended trimmed, with no
					 // separator. So "a " then " b" reads as ab, and an empty file leaves null.
					 data = (data==null) ? line.trim() : data+line.trim();
				 }
			 }
			 catch(Exception e){
				 Log.e("confirmaLog", "UTIL > Error al cargar el fichero: ", e);
				 return resultado;
			 }
			 
			 resultado = data;
		 }
		 catch(Exception e){
			 Log.e("confirmaLog", "UTIL > Error al cargar el fichero: ", e);
		 }
		 finally{
			 try{
				 if(isr!=null)
					 isr.close();
				 if(fIn!=null)
					 fIn.close();
			 }
			 catch(IOException e){
				 Log.e("confirmaLog", "UTIL > Error al cerrar el fichero: ", e);
			 }
		 }
		 
		 
		 return resultado;
	 }
	 
	 /** Método para borrar un fichero */
	 public static boolean borrarFichero(String rutaFichero){
		 // true means the file is gone: either it did not exist or the delete succeeded. false
		 // comes from a failed delete or from an exception such as a null path.
		 boolean resultado = false;
		 
		 try{
			 File ruta = new File(rutaFichero);
			 
			 if(ruta.exists()){
				 boolean borrado = ruta.delete();
				 if(!borrado){
					 Log.e("confirmaLog", "UTIL > Error al borrar el fichero");
				 }
				 else
					 resultado = true;
			 }
			 else
				 resultado = true;
		 }
		 catch(Exception e){
			 Log.e("confirmaLog", "UTIL > Error al borrar el fichero: ", e);
		 }
		 
		 return resultado;
	 }
	 
	 /** Método para borrar un directorio y sus subdirectorios */
	 public static void BorrarDirectorioRecursivamente(File fileOrDirectory, long umbralBorrado) {
		    // Works bottom-up: children are handled first, so a folder is checked only after its
		    // contents have had their chance to go. Files are deleted only when last modified more
		    // than umbralBorrado milliseconds ago. Folders ignore age and are deleted once empty,
		    // including the starting folder itself. E.g. with a threshold of 300000, a file
		    // written two minutes ago stays and keeps its folder.
		    if (fileOrDirectory.isDirectory())
		        for (File child : fileOrDirectory.listFiles())
		            BorrarDirectorioRecursivamente(child, umbralBorrado);
	
		    long fechaMod = fileOrDirectory.lastModified();
		    long fechaAct = System.currentTimeMillis();
		    long antig = fechaAct-fechaMod;
		    
		    if (fileOrDirectory.isDirectory()) {
		    	// listFiles runs again because the recursive calls may have emptied the folder.
		    	File[] cont = fileOrDirectory.listFiles();
			    
			    if (cont.length == 0)
			        fileOrDirectory.delete();
		    }
		    else if (antig > umbralBorrado)
		    	fileOrDirectory.delete();
	}
	 
	 /** Método para copiar un fichero */
	public static void copiarFichero(String srFile, String dtFile){
	    // Copies in 1024-byte chunks and overwrites dtFile. Failures are only logged and nothing
	    // is returned. Both streams are closed in finally.
	    InputStream in = null;
	    OutputStream out = null;
	    try{
	      File f1 = new File(srFile);
	      File f2 = new File(dtFile);
	      in = new FileInputStream(f1);
	      
	      out = new FileOutputStream(f2);

	      byte[] buf = new byte[1024];
	      int len;
	      while ((len = in.read(buf)) > 0){
	        out.write(buf, 0, len);
	      }
	    }
	    catch(Exception ex){
	    	Log.e("confirmaLog", "UTIL > Error al copiar el fichero: ", ex);
	    }
	    finally{
	    	try{
	    		if(in!=null) in.close();
	    		if(out!=null) out.close();
	    	}
	    	catch(IOException e){
	    		Log.e("confirmaLog", "UTIL > Error al cerrar el fichero: ", e);
	    	}
	    }
	}
	
	/**
	 * Loads the logo from Const.LOGO_RUTA plus logo_empresa, shrinks it to fit within LOGO_ALTO by
	 * LOGO_ANCHO while keeping its aspect ratio, and writes it to rutaFichero as JPEG at quality
	 * calidad (0 to 100). I/O errors are thrown to the caller.
	 */
	public static void cambiarResolucionFichero(String rutaFichero,int calidad)
		throws Exception{
		
		Bitmap bmc = BitmapFactory.decodeFile(Const.LOGO_RUTA+"logo_empresa");
		FileOutputStream out = null;
	    
	    boolean escalar=false;
		
		int nuevoAlto = bmc.getHeight();
		int nuevoAncho = bmc.getWidth();
	    
	    //Alto máximo de 250 manteniendo la proporción
	    if(nuevoAlto>Const.LOGO_ALTO){
	    	escalar=true;
	    	
	    	int altoAnterior = nuevoAlto;
	    	int anchoAnterior = nuevoAncho;
	    	
	    	// Subtracting the excess leaves nuevoAlto equal to LOGO_ALTO, and the width is scaled
	    	// by the same ratio with integer division. E.g. if LOGO_ALTO were 250, a logo 500 high
	    	// and 800 wide would become 250 by 400.
	    	int dif = nuevoAlto-Const.LOGO_ALTO;
	    	nuevoAlto = nuevoAlto-dif;
	    	nuevoAncho = (nuevoAlto*anchoAnterior)/altoAnterior;
	    }
	    
	    //Ancho máximo de 1000 manteniendo la proporción
	    if(nuevoAncho>Const.LOGO_ANCHO){
	    	escalar=true;
	    	
	    	int anchoAnterior = nuevoAncho;
	    	int altoAnterior = nuevoAlto;
	    	
	    	int dif = nuevoAncho-Const.LOGO_ANCHO;
	    	nuevoAncho = nuevoAncho-dif;
	    	nuevoAlto = (nuevoAncho*altoAnterior)/anchoAnterior;
	    }
	    
	    if(escalar){
	    	// Filtered scaling smooths the result. It runs only when a limit was exceeded, so
	    	// smaller logos are written at their own size and never enlarged.
	    	bmc = Bitmap.createScaledBitmap(bmc, nuevoAncho, nuevoAlto, true);
	    }
		
		// The output stream opens only after scaling, and finally closes it even if compress
		// throws.
		out = new FileOutputStream(rutaFichero);
		try{
			bmc.compress(Bitmap.CompressFormat.JPEG, calidad, out);
		}
		finally{
			out.close();
		}
	}
	
	/**
	 * The object must be Serializable, or null is returned. The bytes are turned into a String
	 * with ISO-8859-1, which maps each byte to one char, and deserializarObjeto turns them back
	 * with the same charset.
	 */
	public static String serializarObjeto(Object o){
		String s;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try{
		  out = new ObjectOutputStream(bos);   
		  out.writeObject(o);
		  // Closing the ObjectOutputStream before toByteArray flushes its buffered block data into
		  // bos; reading bos first could miss bytes.
		  out.close();

		  byte[] buf = bos.toByteArray();
		  s = new String(buf, "ISO-8859-1");
		}
		catch(Exception e){
			Log.e("confirmaLog", "UTIL > Error al serializar el objeto: ", e);
			s=null;
		}
		return s;
	}
	 
	/**
	 * Reverses serializarObjeto: the string is turned back into bytes with ISO-8859-1 and read as
	 * one object. Any failure is logged and null is returned. This covers a null string, text not
	 * produced by serializarObjeto, or a class not on the classpath. Callers must null-check the
	 * result and then cast it.
	 */
	public static Object deserializarObjeto(String s){
		Object o;
		
		ObjectInputStream in = null;
		try{
			in = new ObjectInputStream(new ByteArrayInputStream(s.getBytes("ISO-8859-1")));

			o = in.readObject();
			in.close();
		}
		catch(ClassNotFoundException cnfe){
			Log.e("confirmaLog", "UTIL > No existe la clase: ", cnfe);
			o=null;
		}
		catch(Exception e){
			Log.e("confirmaLog", "UTIL > Error al deserializar el objeto: ", e);
			o=null;
		}
		
		return o;
	}
	
	/** Método para pasar un Parte a PDF */
	public static String parteToPDF(Context context,int codParte){
		// Returns just the file name, not its path, or null on any failure. The file itself lives
		// under Const.ADJ_RUTA, which enviarEmail prepends again.
		String resultado = null;
		
		ControladorBD cbd = null;
		FileOutputStream salida = null;
		
		try{
			EdEmpresa empresa;
			EdParte parte;
			EdCliente cliente;
			List<EdActuacion> lActuaciones;
			
			/* Recuperamos los datos a rellenar en el PDF */
			try{
				// Data is read through Const.context. The database is closed in finally before any
				// PDF work starts, so a later failure never leaves it open.
				cbd = new ControladorBD(Const.context);
				cbd.abrir();
				
				empresa = cbd.getEmpresa();
				parte = cbd.getParte(codParte);
				cliente = cbd.getCliente(parte.getCodCli());
				lActuaciones = cbd.getActuaciones(parte.getCodigo());
			}
			finally{
				if(cbd!=null)
					cbd.cerrar();
			}
			
			/* Fichero PDF de salida */
			String nombreFichero = parte.getNumero()+"_"+dejarCaracteresPermitidos(empresa.getNombre())+"_"+
				dejarCaracteresPermitidos(cliente.getNombre())+".pdf";
			// The name is number_company_client.pdf with both names filtered by
			// dejarCaracteresPermitidos. An existing file for the same parte and names is
			// overwritten.
			String fichero = Const.ADJ_RUTA + nombreFichero;
			
	        Font fCabecera = new Font(Const.PDF_FUENTE, 20, Font.BOLD);
			Font fSubcabecera = new Font(Const.PDF_FUENTE, 18, Font.BOLD);
			Font fTitulo = new Font(Const.PDF_FUENTE, 12, Font.BOLD);
			Font fNormalBold = new Font(Const.PDF_FUENTE, 10, Font.BOLD);
			Font fNormal = new Font(Const.PDF_FUENTE, 10, Font.NORMAL);
			
			// Padding in points, applied to every table cell.
			int cellPad = 7;
			
			//Creamos el directorio para los pdfs, en caso de que no exista
			File ruta = new File(Const.ADJ_RUTA);
			// mkdirs creates any missing parents. If it fails, null is returned before any file is
			// opened.
			if(!ruta.exists()){
				boolean creado = ruta.mkdirs();
				if(!creado){
					Log.e("confirmaLog", "UTIL > Error al crear el directorio de los adjuntos");
					return resultado;
				}
			}
				
			Document documento = new Document();
			
			salida = new FileOutputStream(fichero);
			// The writer links the document to the output stream. It is kept so the page position
			// can be checked before the signature block.
			PdfWriter writer = PdfWriter.getInstance(documento, salida);
			
			documento.open();
			
			// Title block: heading text, parte number and employee name, one paragraph each.
			Paragraph pTitulo = new Paragraph();
			pTitulo.add(new Paragraph(Const.context.getResources().getString(R.string.parte_cabecera),fCabecera));
			pTitulo.add(new Paragraph(parte.getNumero(),fSubcabecera));
			String sEmpleado = empresa.getNombreEmpleado();
			pTitulo.add(new Paragraph(sEmpleado,fTitulo));
			
			// Two columns side by side, company on the left and client on the right, with the
			// label row as header.
			PdfPTable tablaCE = new PdfPTable(2);
			tablaCE.setWidthPercentage(100);
			
			Phrase texto = new Phrase(Const.context.getResources().getString(R.string.empresa_may),fTitulo);
			PdfPCell celda = new PdfPCell(texto);
			celda.setHorizontalAlignment(Element.ALIGN_LEFT);
			celda.setPadding(cellPad);
			tablaCE.addCell(celda);
			
			
			texto = new Phrase(Const.context.getResources().getString(R.string.cliente_may),fTitulo);
			celda = new PdfPCell(texto);
			celda.setHorizontalAlignment(Element.ALIGN_LEFT);
			celda.setPadding(cellPad);
			tablaCE.addCell(celda);
			// setHeaderRows(1) repeats the label row at the top of each page if the table splits
			// across pages.
			tablaCE.setHeaderRows(1);
			
			String sEmpresa = "";
			sEmpresa += empresa.getNombre();
			String sTemp = empresa.getCif();
			// Each optional field is added on its own line only when non-empty; the name is always
			// the first line. Observations are added only to the company cell.
			if(!sTemp.equals(""))
				sEmpresa += "\n"+sTemp;
			sTemp = empresa.getDomicilio();
			if(!sTemp.equals(""))
				sEmpresa += "\n"+sTemp;
			sTemp = empresa.getTelefono();
			if(!sTemp.equals(""))
				sEmpresa += "\n"+sTemp;
			sTemp = empresa.getCorreo();
			if(!sTemp.equals(""))
				sEmpresa += "\n"+sTemp;
			sTemp = empresa.getWeb();
			if(!sTemp.equals(""))
				sEmpresa += "\n"+sTemp;
			sTemp = empresa.getObservaciones();
			if(!sTemp.equals(""))
				sEmpresa += "\n"+sTemp;
			PdfPCell celda2 = new PdfPCell(new Phrase(sEmpresa,fNormal));
			celda2.setPadding(cellPad);
			tablaCE.addCell(celda2);
			
			String sCliente = "";
			sCliente += cliente.getNombre();
			sTemp = cliente.getCif();
			if(!sTemp.equals(""))
				sCliente += "\n"+sTemp;
			sTemp = cliente.getDomicilio();
			if(!sTemp.equals(""))
				sCliente += "\n"+sTemp;
			sTemp = cliente.getTelefono();
			if(!sTemp.equals(""))
				sCliente += "\n"+sTemp;
			sTemp = cliente.getCorreo();
			if(!sTemp.equals(""))
				sCliente += "\n"+sTemp;
			sTemp = cliente.getWeb();
			if(!sTemp.equals(""))
				sCliente += "\n"+sTemp;
			PdfPCell celda3 = new PdfPCell(new Phrase(sCliente,fNormal));
			celda3.setPadding(cellPad);
			tablaCE.addCell(celda3);
			
			PdfPTable tablaTIC = new PdfPTable(1);
			tablaTIC.setWidthPercentage(100);
			
			Phrase texto2 = new Phrase(Const.context.getResources().getString(R.string.tiempo_imputado_may),fTitulo);
			PdfPCell celda4 = new PdfPCell(texto2);
			celda4.setHorizontalAlignment(Element.ALIGN_LEFT);
			celda4.setPadding(cellPad);
			tablaTIC.addCell(celda4);
			
			PdfPTable tablaTID = new PdfPTable(2);
			// Relative widths: the label column takes a fifth of the row and the value column four
			// fifths.
			tablaTID.setWidths(new float[] { 20, 80 });
			tablaTID.setWidthPercentage(100);
			
			Phrase texto3 = new Phrase(Const.context.getResources().getString(R.string.desde)+":",fNormalBold);
			PdfPCell celda5 = new PdfPCell(texto3);
			celda5.setHorizontalAlignment(Element.ALIGN_LEFT);
			celda5.setPadding(cellPad);
			tablaTID.addCell(celda5);
			
			String sTiempoImpDesde = "";
			sTemp = parte.getFechaHoraIni();
			// PARTES_SIN_FECHAHORA marks an unset start time. Any other value is a millisecond
			// count kept as text.
			if(!sTemp.equals(Const.PARTES_SIN_FECHAHORA))
				sTiempoImpDesde += getCadenaFecha(sTemp);
			else
				sTiempoImpDesde += Const.context.getResources().getString(R.string.no_definido_pdf);
			PdfPCell celda6 = new PdfPCell(new Phrase(sTiempoImpDesde,fNormal));
			celda6.setPadding(cellPad);
			tablaTID.addCell(celda6);
			
			Phrase texto4 = new Phrase(Const.context.getResources().getString(R.string.hasta)+":",fNormalBold);
			PdfPCell celda7 = new PdfPCell(texto4);
			celda7.setHorizontalAlignment(Element.ALIGN_LEFT);
			celda7.setPadding(cellPad);
			tablaTID.addCell(celda7);
			
			String sTiempoImpHasta = "";
			sTemp = parte.getFechaHoraFin();
			if(!sTemp.equals(Const.PARTES_SIN_FECHAHORA))
				sTiempoImpHasta += getCadenaFecha(sTemp);
			else
				sTiempoImpHasta += Const.context.getResources().getString(R.string.no_definido_pdf);
			PdfPCell celda8 = new PdfPCell(new Phrase(sTiempoImpHasta,fNormal));
			celda8.setPadding(cellPad);
			tablaTID.addCell(celda8);
			
			Phrase texto5 = new Phrase(Const.context.getResources().getString(R.string.duracion)+":",fNormalBold);
			PdfPCell celda9 = new PdfPCell(texto5);
			celda9.setHorizontalAlignment(Element.ALIGN_LEFT);
			celda9.setPadding(cellPad);
			tablaTID.addCell(celda9);
			
			String sTiempoImpDuracion = "";
			sTemp = parte.getDuracion();
			// A duration of "0" is shown as undefined. Any other value is parsed by EdDuracion and
			// printed with its toString.
			if(!sTemp.equals("0"))
				sTiempoImpDuracion += new EdDuracion(sTemp).toString();
			else
				sTiempoImpDuracion += Const.context.getResources().getString(R.string.no_definida_pdf);
			PdfPCell celda10 = new PdfPCell(new Phrase(sTiempoImpDuracion,fNormal));
			celda10.setPadding(cellPad);
			tablaTID.addCell(celda10);
			
			PdfPTable tablaO = null;
			// The observations section is built only when the text is non-blank after trimming,
			// and tablaO stays null otherwise. The untrimmed text is what gets printed.
			if(!parte.getObservaciones().trim().equals("")){
				tablaO = new PdfPTable(1);
				tablaO.setWidthPercentage(100);
				
				Phrase texto6 = new Phrase(Const.context.getResources().getString(R.string.observaciones_may),fTitulo);
				PdfPCell celda11 = new PdfPCell(texto6);
				celda11.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda11.setPadding(cellPad);
				tablaO.addCell(celda11);
				tablaO.setHeaderRows(1);
				
				PdfPCell celda12 = new PdfPCell(new Phrase(parte.getObservaciones(),fNormal));
				celda12.setPadding(cellPad);
				tablaO.addCell(celda12);
			}
			
			PdfPTable tablaAC=null,tablaAD=null;
			// Actions get a title table plus a three-column table whose rows are numbered from 1
			// in list order. Both tables stay null when the list is null or empty.
			if(lActuaciones!=null && lActuaciones.size()>0){
				tablaAC = new PdfPTable(1);
				tablaAC.setWidthPercentage(100);
				
				Phrase texto6 = new Phrase(Const.context.getResources().getString(R.string.actuaciones_may),fTitulo);
				PdfPCell celda11 = new PdfPCell(texto6);
				celda11.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda11.setPadding(cellPad);
				tablaAC.addCell(celda11);
				
				tablaAD = new PdfPTable(3);
				tablaAD.setWidthPercentage(100);
				// Number, description and note columns in a 10:40:50 width ratio.
				tablaAD.setWidths(new float[] { 10, 40, 50 });
				
				Phrase texto7 = new Phrase("N\u00ba",fNormalBold);
				PdfPCell celda12 = new PdfPCell(texto7);
				celda12.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda12.setPadding(cellPad);
				tablaAD.addCell(celda12);
				
				Phrase texto8 = new Phrase(Const.context.getResources().getString(R.string.descripcion),fNormalBold);
				PdfPCell celda13 = new PdfPCell(texto8);
				celda13.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda13.setPadding(cellPad);
				tablaAD.addCell(celda13);
				
				Phrase texto9 = new Phrase(Const.context.getResources().getString(R.string.nota),fNormalBold);
				PdfPCell celda14 = new PdfPCell(texto9);
				celda14.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda14.setPadding(cellPad);
				tablaAD.addCell(celda14);
				
				int i=1;
				for(EdActuacion act:lActuaciones){
					Phrase texto10 = new Phrase(String.valueOf(i),fNormalBold);
					PdfPCell celda15 = new PdfPCell(texto10);
					celda15.setHorizontalAlignment(Element.ALIGN_LEFT);
					celda15.setPadding(cellPad);
					tablaAD.addCell(celda15);
					
					PdfPCell celda16 = new PdfPCell(new Phrase(act.getDescripcion(),fNormal));
					celda16.setPadding(cellPad);
					tablaAD.addCell(celda16);
					
					PdfPCell celda17 = new PdfPCell(new Phrase(act.getNota(),fNormal));
					celda17.setPadding(cellPad);
					tablaAD.addCell(celda17);
					
					i++;
				}
			}
			
			// The logo is drawn only if its file exists. It is scaled to 20 percent and set to the
			// right with text wrap, so the title that follows flows beside it.
			if((new File(Const.LOGO_RUTA+"logo_empresa")).exists()){
				Image logo = Image.getInstance(Const.LOGO_RUTA+"logo_empresa");
			
				logo.setAlignment(Image.RIGHT | Image.TEXTWRAP);
				logo.scalePercent(20);
			
				documento.add(logo);
			}
			
			// Sections are added in a fixed order with blank paragraphs as spacers. An optional
			// section that was not built is skipped along with its spacer.
			documento.add(pTitulo);
			documento.add(new Paragraph(" "));
			documento.add(tablaCE);
			documento.add(new Paragraph(" "));
			documento.add(tablaTIC);
			documento.add(tablaTID);
			documento.add(new Paragraph(" "));
			if(tablaO!=null){
				documento.add(tablaO);
				documento.add(new Paragraph(" "));
			}
			if(tablaAC!=null && tablaAD!=null){
				documento.add(tablaAC);
				documento.add(tablaAD);
				documento.add(new Paragraph(" "));
			}
			
			// The stored signature value is a file name read as underscore-separated fields. Text
			// before the first underscore is a millisecond time passed to getCadenaFecha; text
			// between the first and second underscore is the signer name. E.g.
			// 1425733509000_Nombre_x.jpg gives the name Nombre. A value without two underscores
			// makes substring throw, and null is returned.
			if(parte.isFirmado()){
				String ficheroFirma = parte.getFirma();
				String fechaFirma = getCadenaFecha(ficheroFirma.substring(0, ficheroFirma.indexOf("_")));
				
				String s = ficheroFirma.substring(ficheroFirma.indexOf("_")+1,ficheroFirma.length());
				String nombreFirma = s.substring(0, s.indexOf("_"));
				
				PdfPTable tablaFC = new PdfPTable(3);
				tablaFC.setWidths(new float[] { 20, 40, 40 });
				tablaFC.setWidthPercentage(100);
				
				Phrase texto6 = new Phrase(Const.context.getResources().getString(R.string.firmado_may)+":",fTitulo);
				PdfPCell celda11 = new PdfPCell(texto6);
				celda11.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda11.setPadding(cellPad);
				tablaFC.addCell(celda11);
				
				Phrase texto7 = new Phrase(nombreFirma,fNormal);
				PdfPCell celda12 = new PdfPCell(texto7);
				celda12.setHorizontalAlignment(Element.ALIGN_LEFT);
				celda12.setPadding(cellPad);
				tablaFC.addCell(celda12);
				
				Phrase texto8 = new Phrase(fechaFirma,fNormal);
				PdfPCell celda13 = new PdfPCell(texto8);
				celda13.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda13.setPadding(cellPad);
				tablaFC.addCell(celda13);
				
				// A new page is started first when the current vertical position on the page is
				// below 149, so the signature row begins on a fresh page.
				if(writer.getVerticalPosition(true)<149)
					documento.newPage();
				
				documento.add(tablaFC);
				
				// The signature image is read from Const.FIRMA_RUTA under the same file name and
				// scaled to 20 percent.
				Image firma = Image.getInstance(Const.FIRMA_RUTA + ficheroFirma);
				firma.scalePercent(20);
				documento.add(firma);
			}

			// Closing the document finishes the PDF and also closes salida. The result is set only
			// after this succeeds.
			documento.close();
			
			resultado = nombreFichero;
		}
		catch(Exception ex){
			Log.e("confirmaLog", "UTIL > Error al pasar el Parte a PDF: ",ex);
		}
		finally{
			// documento.close() has closed it after a complete PDF; after an error it is still open.
			try{
				if(salida!=null) salida.close();
			}
			catch(IOException e){
				Log.e("confirmaLog", "UTIL > Error al cerrar el fichero: ", e);
			}
		}
		
		return resultado;
	}
	
	/** Método para pasar un Parte a CSV */
	public static String parteToCSV(Context context,int codParte){
		// Builds the same content as parteToPDF as semicolon-separated text. Semicolons are
		// stripped from the record texts so they cannot create extra columns. The text is saved
		// under Const.ADJ_RUTA as number_company_client.csv. Returns the file name, or null when
		// the folder cannot be created, saving fails or an exception occurs.
		String resultado = null;
		
		try{
			String csv = "";
			
			ControladorBD cbd = null;
			
			EdEmpresa empresa;
			EdParte parte;
			EdCliente cliente;
			List<EdActuacion> lActuaciones;
			
			try{
				/* Recuperamos los datos a rellenar en el CSV */
				cbd = new ControladorBD(Const.context);
				cbd.abrir();
				
				empresa = cbd.getEmpresa();
				parte = cbd.getParte(codParte);
				cliente = cbd.getCliente(parte.getCodCli());
				lActuaciones = cbd.getActuaciones(parte.getCodigo());
				
			}
			finally{
				if(cbd!=null)
					cbd.cerrar();
			}
			
			csv += parte.getNumero().replace(";","")+"\n";
			csv += empresa.getNombreEmpleado().replace(";","")+"\n";
			csv += "\n";
			csv += Const.context.getResources().getString(R.string.empresa_may)+
					";"+
					Const.context.getResources().getString(R.string.cliente_may)+"\n";
			
			// Company and client details share rows, company in the first column and client in the
			// second. An empty field leaves an empty cell, so the lines never shift.
			csv += empresa.getNombre().replace(";","")+";"+
					cliente.getNombre().replace(";","")+"\n";
			csv += empresa.getCif().replace(";","")+";"+
					cliente.getCif().replace(";","")+"\n";
			csv += empresa.getDomicilio().replace(";","")+";"+
					cliente.getDomicilio().replace(";","")+"\n";
			csv += empresa.getTelefono().replace(";","")+";"+
					cliente.getTelefono().replace(";","")+"\n";
			csv += empresa.getCorreo().replace(";","")+";"+
					cliente.getCorreo().replace(";","")+"\n";
			csv += empresa.getWeb().replace(";","")+";"+
					cliente.getWeb().replace(";","")+"\n";
			
			// Company observations get a row of their own, with no client counterpart.
			csv += empresa.getObservaciones().replace(";","")+"\n";
			csv += "\n";
			csv += Const.context.getResources().getString(R.string.tiempo_imputado_may)+"\n";
			
			String sTemp = parte.getFechaHoraIni();
			if(!sTemp.equals(Const.PARTES_SIN_FECHAHORA))
				sTemp = getCadenaFecha(sTemp);
			else
				sTemp = Const.context.getResources().getString(R.string.no_definido_pdf);
			csv += Const.context.getResources().getString(R.string.desde)+";"+
					sTemp+"\n";
			sTemp = parte.getFechaHoraFin();
			if(!sTemp.equals(Const.PARTES_SIN_FECHAHORA))
				sTemp = getCadenaFecha(sTemp);
			else
				sTemp = Const.context.getResources().getString(R.string.no_definido_pdf);
			csv += Const.context.getResources().getString(R.string.hasta)+";"+
					sTemp+"\n";
			sTemp = parte.getDuracion();
			if(!sTemp.equals("0"))
				sTemp = new EdDuracion(sTemp).toString();
			else
				sTemp = Const.context.getResources().getString(R.string.no_definido_pdf);
			csv += Const.context.getResources().getString(R.string.duracion)+";"+
					sTemp+"\n";
			csv += "\n";
			
			if(!parte.getObservaciones().trim().equals("")){
				csv += Const.context.getResources().getString(R.string.observaciones_may)+"\n";
				csv += parte.getObservaciones().replace(";","")+"\n";
				csv += "\n";
			}
			
			if(lActuaciones!=null && lActuaciones.size()>0){
				csv += Const.context.getResources().getString(R.string.actuaciones_may)+"\n";
				// Header row for the action lines, which follow numbered from 1 in list order.
				csv += "N\u00ba"+";"+
						Const.context.getResources().getString(R.string.descripcion)+";"+
						Const.context.getResources().getString(R.string.nota)+"\n";
				
				int i=1;
				for(EdActuacion act:lActuaciones){
					csv += String.valueOf(i)+";"+
							act.getDescripcion().replace(";","")+";"+
							act.getNota().replace(";","")+"\n";
					
					i++;
				}
				
				csv += "\n";
			}
			
			// The signer name and time come from the signature file name, split on underscores as
			// in parteToPDF.
			if(parte.isFirmado()){
				String ficheroFirma = parte.getFirma();
				String fechaFirma = getCadenaFecha(ficheroFirma.substring(0, ficheroFirma.indexOf("_")));
				
				String s = ficheroFirma.substring(ficheroFirma.indexOf("_")+1,ficheroFirma.length());
				String nombreFirma = s.substring(0, s.indexOf("_"));
				
				csv += Const.context.getResources().getString(R.string.firmado_may)+";"+
						nombreFirma.replace(";","")+";"+
						fechaFirma.replace(";","")+"\n";
				
				csv += "\n";
			}
			
			/* Fichero CSV de salida */
			String nombreFichero = parte.getNumero()+"_"+dejarCaracteresPermitidos(empresa.getNombre())+"_"+
					dejarCaracteresPermitidos(cliente.getNombre())+".csv";
			
			File ruta = new File(Const.ADJ_RUTA);
			if(!ruta.exists()){
				boolean creado = ruta.mkdirs();
				if(!creado){
					Log.e("confirmaLog", "UTIL > Error al crear el directorio de los adjuntos");
					return resultado;
				}
			}
			
			// guardarEnFichero returns true only when the text was written, so the name is handed
			// back only then.
			if(guardarEnFichero(Const.context,new java.io.File(ruta, nombreFichero),csv))
				resultado = nombreFichero;
		}
		catch(Exception e){
			Log.e("confirmaLog", "UTIL > Error al pasar el Parte a CSV: ",e);
		}
		
		return resultado;
	}
	
	/** Método para abrir un PDF con una aplicación visora de PDFs del sistema. Devuelve true en caso de tener éxito */
	public static boolean abrirPDF(Context context,String nombreFichero){
		boolean resultado = false;
		
		// nombreFichero is used as a full path here, whereas enviarEmail prepends Const.ADJ_RUTA.
		// The viewer gets a file Uri with type application/pdf. false comes back when the file is
		// missing or no app handles the intent.
		File file = new File(nombreFichero);
        if (file.exists()) {
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                context.startActivity(intent);
               
                resultado = true;
            } 
            catch (ActivityNotFoundException e) {
            	Log.w("confirmaLog", "UTIL > No se ha encontrado un visor de PDF");
            }
        }
        
        return resultado;
	}
	
	/** Método para enviar por correo electrónico el parte (tipo==1 un PDF, en los otros casos un CSV) */
	public static void enviarEmail(Context context,String nombreFichero,int tipo){
    	//Compartir en email
		if(nombreFichero != null){
			// The file is looked up under Const.ADJ_RUTA. A null name or a missing file shows the
			// failure toast instead of sending.
			if((new File(Const.ADJ_RUTA+nombreFichero)).exists()){
				File f = new File(Const.ADJ_RUTA+nombreFichero);
				
			if(f.exists()){
                Intent i=new Intent(Intent.ACTION_SEND);
                // Const.COD_ADJ_PDF selects the PDF type; any other tipo sends the file as plain
                // text.
                if(tipo==Const.COD_ADJ_PDF)
                	i.setType("application/pdf");
                else
                	i.setType("plain/text");
                
                i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.email_asunto)+" "+nombreFichero);
                i.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.email_cuerpo));
                
                Uri uri = Uri.fromFile(f);
                // The attachment is passed as a file Uri in EXTRA_STREAM, and the subject carries
                // the file name after the fixed subject text.
                i.putExtra(Intent.EXTRA_STREAM, uri);
                
                try{
                    // A chooser lets the user pick the sending app. If none can be started, the
                    // same failure toast appears.
                    context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.email_compartir)));
                }
                catch(ActivityNotFoundException ex){
                	Toast.makeText(context, context.getResources().getString(R.string.parte_fallo), Toast.LENGTH_LONG).show();
                }
                
                }
			}
			else
				Toast.makeText(context, context.getResources().getString(R.string.parte_fallo), Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(context, context.getResources().getString(R.string.parte_fallo), Toast.LENGTH_LONG).show();
	}
	
	/** Método para borrar los ficheros adjuntos de la aplicación */
	public static void borrarADJs(){
		try{
			// Prunes Const.ADJ_RUTA using the ADJ_UMBRAL_BORRADO age limit, so recently generated
			// PDFs and CSVs survive. The folder itself goes once empty; parteToPDF or parteToCSV
			// create it again when needed.
			File ruta = new File(Const.ADJ_RUTA);
			if(ruta.exists()){
				BorrarDirectorioRecursivamente(ruta,Const.ADJ_UMBRAL_BORRADO);//Borra ficheros con más de 5 minutos
			}
		}
		catch(Exception e){
			Log.e("confirmaLog", "UTIL > Error al borrar los pdfs de los partes");
		}
		
	}
	
	/** Método para pasar un Bitmap a JPG */
	public static boolean bitmapToJPG(String rutaFichero,Bitmap mBitmap){
		// Writes the bitmap as JPEG at quality 100, replacing any file at rutaFichero. true means
		// opening, writing and closing raised no exception.
		boolean resultado = false;
		
		File f = new File(rutaFichero);
		try {
			FileOutputStream fos = new FileOutputStream(f);
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			finally {
				fos.close();
			}
			
			resultado = true;
		} 
		catch (Exception e) {
			Log.e("confirmaLog", "UTIL > Error al pasar a JPG: ", e);
		}
		
		return resultado;
	}
	
	/** Método para borrar una firma en un parte */
	public static void borrarFirma(int codParte){
		ControladorBD cbd = null;
		try{
			cbd = new ControladorBD(Const.context);
			cbd.abrir();
			
			// The signature file name is read before the record is cleared, because the cleared
			// record no longer names the file.
			String ficheroFirma = cbd.getFicheroFirmaParte(codParte);
			//Borrar fichero
			File fichero = new File(Const.FIRMA_RUTA+ficheroFirma);
			if(fichero.exists())
				fichero.delete();
			
			cbd.actualizarFirmaParte(codParte, "");//El parte ya no está firmado
		}
		catch(Exception e){
			Log.e("confirmaLog", "UTIL > No se ha podido borrar la firma", e);
		}
		finally{
			// The database is closed in every case, including when reading, deleting or updating
			// fails.
			if(cbd!=null)
				cbd.cerrar();
		}
	}
}
