package com.prirorio.confirma.iu;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.io.File;
import java.util.Arrays;

/**
 * Explorador de ficheros: lista las carpetas y ficheros de START_PATH. Una carpeta pulsada se
 * lista; un fichero pulsado se devuelve con su ruta completa en Const.RESACT_CADRES_FICHEROLOGO.
 */
public class ActividadFileExplorer extends ListActivity {

	private File[] _entradas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setIdioma(this);
		Const.context = this;
		_listar(new File(getIntent().getStringExtra("START_PATH")));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File entrada = _entradas[position];
		if (entrada.isDirectory()) {
			_listar(entrada);
		} else {
			Intent datos = new Intent();
			datos.putExtra(Const.RESACT_CADRES_FICHEROLOGO, entrada.getAbsolutePath());
			setResult(RESULT_OK, datos);
			finish();
		}
	}

	/**
	 * Muestra el contenido de una carpeta ordenado por nombre; las carpetas acaban en "/".
	 */
	private void _listar(File carpeta) {
		File[] entradas = carpeta.listFiles();
		_entradas = (entradas != null) ? entradas : new File[0];
		Arrays.sort(_entradas);
		String[] nombres = new String[_entradas.length];
		for (int i = 0; i < _entradas.length; i++)
			nombres[i] = _entradas[i].getName() + (_entradas[i].isDirectory() ? File.separator : "");
		setTitle(carpeta.getAbsolutePath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nombres));
	}
}
