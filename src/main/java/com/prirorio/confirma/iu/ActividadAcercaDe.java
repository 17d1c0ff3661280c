package com.prirorio.confirma.iu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

/**
 * Clase que implementa la actividad de "Acerca de".
 * 
 * 
 */
public class ActividadAcercaDe extends Activity {
	public static final String ACERCADE_HTML_WEB = "<a href=\"http://www.vendor.example\">w w w . v e n d o r . e x a m p l e</a>";
	public static final String ACERCADE_HTML_CORREO = "<a href=\"mailto:info@vendor.example\">info@vendor.example</a>";
	/**
	 * A tel: URI, the form a dial intent expects.
	 */
	public static final String ACERCADE_ACCESO_TELEFONO = "tel:+34000000000";

	private LinearLayout _llAcercaDe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setIdioma(this);

		// Carga de animaciones por defecto.
		this.getWindow().setWindowAnimations(android.R.style.Animation_Toast);

		// Carga del layout por defecto.
		setContentView(R.layout.acerca_de);

		// Establecemos el contexto de las clases con él.
		Const.context = this;

		// The whole layout acts as the link to the website.
		_llAcercaDe = (LinearLayout) findViewById(R.id.llAcercaDe);
		
		// Evento de pulsación al layout para acceder a la web.
		_llAcercaDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is the same address as the link in ACERCADE_HTML_WEB, so keep both in step.
				String url = "http://www.vendor.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// Throws ActivityNotFoundException if no installed app can open the URL.
				startActivity(i);
			}
		});
	}
}
