package com.prirorio.confirma.iu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.io.File;

/**
 * Definicion de la actividad encargada de seleccionar el logo de la empresa
 * @category iu
 */
public class ActividadLogo extends Activity {
	
	//CONSTANTES
	private static final String SIS_RUTA = "RUTA"; //Parametro para almacenar la ruta de acceso a la imagen del logo
	private static final String SIS_SET_LOGO = "SET_LOGO"; //Parametro para almacenar si se ha seleccionado un logo (true) o no (false)
	
	//VARIABLES DE CLASE
	private Button _btnSelImagen; //Boton de seleccionar imagen
	private TextView _tvAviso; //Aviso de seleccionar imagen
	private ImageView _ivImagen; //Imagen del logo
	private String _rutaLogoOriginal = ""; //Ruta de la imagen devuelta por la actividad externa de seleccionar tipos multimedia
	private boolean _setLogo = false; //Variable bandera que indica si se ha seleccionado un logo (true) o no (false)
	
	//METODOS EVENTOS     
	/**
	 * Crea la actividad y la muestra por pantalla
	 * @category iu
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setIdioma(this); //Establece el Idioma de la actividad
    	getWindow().setWindowAnimations(android.R.style.Animation_Toast); //Establecemos las animaciones de la actividad
        this.setContentView(R.layout.logo);
        
        // Const.context is static and every activity overwrites it, so it points to the last one
        // created.
        Const.context =  this; //Establecemos el contexto para el envio de Mensajes de error  
        
        try {
        	//Creacion y asignacion inicial de las variables
        	_btnSelImagen = (Button) this.findViewById(R.id.btnLogoSelImagen);
        	_tvAviso = (TextView) this.findViewById(R.id.tvLogoAviso);
        	_ivImagen = (ImageView) this.findViewById(R.id.ivLogoImagen);
        	
    		//BOTON
        	_btnSelImagen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Al pulsar el boton --> Seleccionamos LOGO
					_setActividadVisible(false); //Mantenemos invisibles los objetos
					_setCargandoImagen(); //Mostramos el icono de carga
					
					//Creamos y Lanzamos un nuevo intent para obtener el logo
					Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 0 is never checked in onActivityResult, so any RESULT_OK result
					// is taken as an image pick.
					startActivityForResult(i, 0);
				}
        		
        	});
        	
        	//Carga las variables de Estado si las hubiera
	    	_rutaLogoOriginal = savedInstanceState != null ? savedInstanceState.getString(SIS_RUTA) : ""; 
	    	_setLogo = savedInstanceState != null ? savedInstanceState.getBoolean(SIS_SET_LOGO) : false; 
	   		
        } catch (Exception e) {
            Log.e("confirmaLog", "LOGO > Error en OnCreate de la Actividad Logo: ", e);
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	try {
			this._setActividadVisible(true); //Hacemos visible los botones por si estuvieran invisibles
			
			//Invocamos un nuevo hilo para actualizar o comprobar el logo seleccionado
			new Thread(){
				@Override
				public void run(){
					if (_setLogo) _actualizarFichero(); //Actualiza el logo seleccionado
						
					_actualizarImagen(); //Actualiza la imagen con el logo guardado en fichero
				}
			}.start();
        } catch (Exception e) {
            Log.e("confirmaLog", "LOGO > Error en OnResume de la Actividad Logo: ", e);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing: _setLogo keeps its value, and onResume reloads the
        // stored file, which replaces the loading icon.
        if (resultCode == RESULT_OK) {
        	this._setActividadVisible(true); //Hacemos visible los botones si cierra la actividad ejecutada
        	
        	Uri selectedImage = data.getData(); //Obtenemos la ruta de la imagen seleccionada
            // The DATA column holds a filesystem path, which is what copiarFichero receives as its
            // source.
            String[] filePathColumn = { MediaStore.Images.Media.DATA }; 

            // A result without a readable path changes nothing, as a cancelled pick.
            Cursor cursor = null;
            try {
	            cursor = getContentResolver().query(selectedImage,  //Obtenemos el cursor desde la ruta
	            		       filePathColumn, null, null, null);
	            cursor.moveToFirst();

	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            _rutaLogoOriginal = cursor.getString(columnIndex); //Almacenamos la ruta del fichero original devuelta por la actividad externa
	            // onActivityResult runs before onResume, so the onResume that follows sees this flag
	            // and copies the new file.
	            _setLogo = true; //Seleccionamos el logo, dado que ha seleccionado una imagen de forma correcta
            } catch (Exception e) {
            	Log.e("confirmaLog", "LOGO > No se ha podido obtener la imagen seleccionada: ", e);
            	Toast.makeText(this, getResources().getString(R.string.logo_error), Toast.LENGTH_LONG).show();
            } finally {
            	if (cursor != null) cursor.close();
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The pending selection is saved so that a pick not yet applied survives the activity being
      // recreated.
      outState.putString(SIS_RUTA, _rutaLogoOriginal);
      outState.putBoolean(SIS_SET_LOGO, _setLogo);
    }
    
    /*
 	 * Funcion privada encargada de hacer visible o invisible los objetos UI que hay en la pantalla
 	 */
	private void _setActividadVisible(boolean visible) {
		if (visible) { //Si tiene que estar visible
			_btnSelImagen.setVisibility(Button.VISIBLE);	
			_tvAviso.setVisibility(TextView.VISIBLE);
			_ivImagen.setVisibility(ImageView.VISIBLE);
		}
		else { //Si tiene que estar invisible
			_btnSelImagen.setVisibility(Button.INVISIBLE);	
			_tvAviso.setVisibility(TextView.INVISIBLE);
			_ivImagen.setVisibility(ImageView.INVISIBLE);			
		}
	}
	
	/**
	 * Muestra el icono de carga en el ImageView mientras se selecciona la imagen
	 * @category iu
	 */
	private void _setCargandoImagen(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_ivImagen.setImageDrawable(getResources().getDrawable(R.drawable.ic_actividad)); //Establecemos el icono actividad
			}
		});
	}
	
	/**
	 * Funcion que actualiza el fichero con el logo seleccionado por el usuario. Se ejecuta en el hilo de la interfaz
	 * @category iu
	 */
	private void _actualizarFichero(){
				
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both the path and the flag are needed; an empty path skips the copy even
					// when the flag is set.
					if (!_rutaLogoOriginal.equals("") && _setLogo){  //Si hay una imagen seleccionada
						//BORRADO DEL LOGO
						Util.borrarFichero(Const.LOGO_RUTA + "logo_empresa"); //Borramos el logo de la empresa
						
						//COPIADO DEL FICHERO SELECCIONADO
						Util.copiarFichero(_rutaLogoOriginal,Const.LOGO_RUTA + "logo_empresa"); //Copiamos fichero
						
						//Cambiamos la resolucion de la imagen
						Util.cambiarResolucionFichero(Const.LOGO_RUTA + "logo_empresa",Const.LOGO_CALIDAD);
											
						// The flag is cleared only after the copy and resize succeed. The catch
						// clears it too, so the file is never copied again on each resume.
						_setLogo = false; //El logo ya se ha actualizado
					}
				} catch (Exception e) {
					_setLogo = false; //Se descarta el logo seleccionado
					_ivImagen.setImageDrawable(getResources().getDrawable(R.drawable.ic_salir)); //Establecemos el icono salir
					
					// With the partial file gone, the queued _actualizarImagen finds no logo and
					// leaves ic_salir shown.
					Util.borrarFichero(Const.LOGO_RUTA + "logo_empresa"); //Borramos el logo por ultima vez
					
					//Mostramos difusion y visualizar excepcion y cancelamos peticion
					Toast.makeText(ActividadLogo.this, getResources().getString(R.string.logo_error), Toast.LENGTH_LONG).show();
					Log.e("confirmaLog", "LOGO > Error al actualizar el fichero del logo: ", e);	
				}
			}
		});	
	}
	
	/**
	 * Funcion que actualiza la imagen del logo con el logo guardado en fichero. Se ejecuta en el hilo de la interfaz
	 * @category iu
	 */
	private void _actualizarImagen(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					//Creacion del directorio de las imagenes si no existe
					File directorio = new File(Const.LOGO_RUTA);
					if (!directorio.exists()) { //Si no existe el directorio
						// mkdirs returns false on failure. Returning here keeps ic_salir and skips
						// loading.
						if (!directorio.mkdirs()) { //Si no crea del directorio correctamente...
							Log.e("confirmaLog", "LOGO > Error al crear el directorio de los logos");
							_ivImagen.setImageDrawable(getResources().getDrawable(R.drawable.ic_salir)); //Establecemos el icono salir
							return;
						}
					}
					
					//Establecer imagen desde fichero -> Si esta en el directorio establecido
					File logo = new File(Const.LOGO_RUTA + "logo_empresa"); //Cargamos el Logo de la Empresa
					if (!logo.exists()){ //Si no hay logo en la aplicacion...
						_ivImagen.setImageDrawable(getResources().getDrawable(R.drawable.ic_salir)); //Establecemos el icono salir
					} else { //Si hay logo en la aplicacion...			
						// decodeFile returns null for a file it cannot decode; createBitmap then
						// throws and the catch shows the error toast.
						Bitmap bmLogo = Bitmap.createBitmap(BitmapFactory.decodeFile(Const.LOGO_RUTA + "logo_empresa")); //Cargamos el fichero
						_ivImagen.setImageBitmap(bmLogo);  //Establecemos Imagen desde fichero
					}
				} catch (Exception e) {
					//Mostramos difusion y visualizar excepcion y cancelamos peticion
					Toast.makeText(ActividadLogo.this, getResources().getString(R.string.logo_error), Toast.LENGTH_LONG).show();
					Log.e("confirmaLog", "LOGO > Error al actualizar el logo desde fichero: ", e);	
					_ivImagen.setImageDrawable(getResources().getDrawable(R.drawable.ic_salir)); //Establecemos el icono salir
				}
			}
		});		
	}
}
