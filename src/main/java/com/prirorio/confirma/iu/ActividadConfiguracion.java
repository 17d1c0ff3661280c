package com.prirorio.confirma.iu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.util.Locale;

/**
 * Clase para la Actividad de la Ventana de Configuración
 *
 */
public class ActividadConfiguracion extends PreferenceActivity {

	private Preference _pEmpresa;
	private Preference _pVersion;
	private Preference _pCalificar;
	private ListPreference _lpIdioma;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Selecionamos el idioma especificado en el sistema
		Util.setIdioma(this);
		addPreferencesFromResource(R.xml.preferencias_configuracion);
		Const.context = this;
		try{
			//Obtenemos las componentes de la ventana a traves de sus ID correspondientes
			_pEmpresa = findPreference("pConfiguracionEmpresa");
			_lpIdioma = (ListPreference)findPreference("pConfiguracionAplicacionIdioma");
			_pVersion = findPreference("pConfiguracionAplicacionVersion");
			_pCalificar = findPreference("pConfiguracionAplicacionCalificar");
			
			//Seteamos el valor del idioma seleccionado
			SharedPreferences prefs = getSharedPreferences("preferencias_confirma", MODE_PRIVATE);
			int idx_idioma = prefs.getInt("pref_idioma", Const.IDIOMA_SISTEMA);
			// IDIOMA_ESPANOL and IDIOMA_INGLES are fixed languages; IDIOMA_SISTEMA and any other
			// stored value use the default entry. The values set here must match the entry values
			// of the list in the preference XML.
			switch(idx_idioma){
				case Const.IDIOMA_ESPANOL:
					_lpIdioma.setSummary(getResources().getString(R.string.idioma_espanol));
					_lpIdioma.setValue(String.valueOf(Const.IDIOMA_ESPANOL));
					break;
				case Const.IDIOMA_INGLES:
					_lpIdioma.setSummary(getResources().getString(R.string.idioma_ingles));
					_lpIdioma.setValue(String.valueOf(Const.IDIOMA_INGLES));
					break;
				default:
					_lpIdioma.setSummary(getResources().getString(R.string.idioma_defecto));
					_lpIdioma.setValue(String.valueOf(Const.IDIOMA_SISTEMA));
					break;
			}
			
			//Le metemos un escuchador cuando se cambia la opcion de idioma
			_lpIdioma.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	            @Override
	            public boolean onPreferenceChange(Preference preferencia, Object nuevoValor){
	            	//PREFERENCIAS DE LA APLICACION
	        		SharedPreferences prefs = getSharedPreferences("preferencias_confirma", MODE_PRIVATE);		    		 		
	        		SharedPreferences.Editor editor = prefs.edit();
	        		
	        		//Modificamos sus valores
	        		int index = Integer.parseInt((String) nuevoValor);
	        		editor.putInt("pref_idioma", index);
	        		editor.commit();

	        		//Le Asignamos el nuevo idioma por defecto de la aplicacion y se muestra
	            	switch(index){
					case Const.IDIOMA_ESPANOL:
						_lpIdioma.setSummary(getResources().getString(R.string.idioma_espanol));
						break;
					case Const.IDIOMA_INGLES:
						_lpIdioma.setSummary(getResources().getString(R.string.idioma_ingles));
						break;
					default:
						//Obteniendo el idioma del sistema por defecto
            			String idiomaSistema = prefs.getString("pref_idioma_sis", "en");
            			Locale locale = new Locale(idiomaSistema);
            			Locale.setDefault(locale);
            			Configuration config = new android.content.res.Configuration();
            			config.locale = locale;
            			getResources().updateConfiguration(config, null);

						_lpIdioma.setSummary(getResources().getString(R.string.idioma_defecto));
						break;
					}
	            	//Por último, reiniciamos la aplicación para que pueda funcionar con el nuevo idioma
            		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()); 
            		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		startActivity(i);
            		// Returning true also lets the ListPreference store the value in its own
            		// preferences.
            		return true;
	            }
	        });
	        
			//Obtenemos el número de la versión de la aplicación
			String versionNombre;
	        try {
	            versionNombre = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        } catch (Exception e) {
	        	// Any failure reading the package info shows the "unknown" text instead.
	        	versionNombre = getResources().getString(R.string.no_conocida);
	        }
	        _pVersion.setSummary(versionNombre);
	        
	        //Definimos la acción a ralizar cuando se selecciona el menu Empresa
			_pEmpresa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	            @Override
	            public boolean onPreferenceClick(Preference preferencia){
	            	//Lanzamos la actividad de configuración de la empresa
	                Intent intent = new Intent(ActividadConfiguracion.this, ActividadConfEmpresa.class);
	                startActivity( intent );
	                return true;
	            }
	        });
			
			//Definimos la acción a ralizar cuando se selecciona el menu Calificar
			_pCalificar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	            @Override
	            public boolean onPreferenceClick(Preference preferencia){
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse("market://details?id=com.prirorio.confirma"));
	                try{
	                	startActivity(intent);
	                }catch(ActivityNotFoundException e){
	                	Toast.makeText(ActividadConfiguracion.this, getResources().getString(R.string.calificar_fallo), Toast.LENGTH_LONG).show();
	                }
	                return true;
	            }
	        });
			
		}catch(Exception e){
			// Any exception skips the rest of the setup, so listeners after the failing step are
			// not attached; it is only logged.
			Log.e("confirmaLog", "CONFIGURACION > "+"Error en OnCreate de la Actividad Configuracion: ", e);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
