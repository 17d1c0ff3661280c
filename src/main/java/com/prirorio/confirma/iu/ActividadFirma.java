/*
 * The activity takes a parte number and a signer name from its starting extras and puts a
 * finger-drawing Lienzo into the layout's frame. Accept writes the Lienzo bitmap as a JPG under
 * Const.FIRMA_RUTA and returns only the bare file name, not the full path. Back returns
 * RESULT_CANCELED. Lienzo keeps two layers: finished strokes are painted into an off-screen
 * bitmap, and the stroke in progress exists only as a path drawn on screen.
 */
package com.prirorio.confirma.iu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.io.File;

/**
 * Actividad en la que el cliente firma el parte con el dedo. Al aceptar guarda la firma como JPG
 * en Const.FIRMA_RUTA con el nombre "<milisegundos>_<firmante>_<numero de parte>.jpg" y lo
 * devuelve en FICHERO_FIRMA.
 */
public class ActividadFirma extends Activity {

	private Lienzo _lienzo;
	private String _numParte;
	private String _nombreFirma;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setIdioma(this);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		setContentView(R.layout.firma);
		// Points the shared static Const.context at this activity while it is in front.
		Const.context = this;

		// Both values are used only to build the signature file name in _aceptar.
		Bundle b = getIntent().getExtras();
		_numParte = b.getString(Const.BKEY_NUMPARTE);
		_nombreFirma = b.getString(Const.BKEY_NOMBREFIRMA);

		// The Lienzo has no bitmap until it is laid out, because its bitmap is created in
		// onSizeChanged.
		_lienzo = new Lienzo(this);
		((FrameLayout) findViewById(R.id.flFirmaLienzo)).addView(_lienzo);

		findViewById(R.id.btnFirmaBorrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_lienzo.borrar();
			}
		});
		findViewById(R.id.btnFirmaAceptar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_aceptar();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result is set before super, because super finishes the activity and the result must
		// already be in place.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Guarda la firma y devuelve el nombre del fichero a la actividad que la pidió.
	 */
	private void _aceptar() {
		// The folder is created on first use so the JPG has somewhere to be written.
		File ruta = new File(Const.FIRMA_RUTA);
		if (!ruta.exists())
			ruta.mkdirs();
		// For example, at 1700000000000 ms with signer "Ana" and parte "1000001" the name is
		// "1700000000000_Ana_1000001.jpg". The time prefix gives repeat signatures of one parte
		// different names.
		String fichero = System.currentTimeMillis() + "_" + _nombreFirma + "_" + _numParte + ".jpg";
		// The caller receives just the name, so it must join it with Const.FIRMA_RUTA the same way
		// this line does.
		if (Util.bitmapToJPG(Const.FIRMA_RUTA + fichero, _lienzo.getBitmap())) {
			Intent datos = new Intent();
			datos.putExtra(Const.RESACT_CADRES_FICHEROFIRMA, fichero);
			setResult(RESULT_OK, datos);
			finish();
		} else {
			// On failure the activity stays open with the drawing kept, so the user can press
			// accept again.
			Toast.makeText(this, getResources().getString(R.string.parte_fallo), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Zona de dibujo: fondo blanco y trazos negros que siguen al dedo.
	 */
	private static class Lienzo extends View {
		/**
		 * Holds only committed strokes. The live stroke lives in _trazo until the finger lifts.
		 */
		private Bitmap _bitmap;
		private Canvas _canvas;
		private final Path _trazo = new Path();
		private final Paint _pincel = new Paint();

		Lienzo(Context context) {
			super(context);
			_pincel.setColor(Color.BLACK);
			_pincel.setStyle(Paint.Style.STROKE);
			_pincel.setStrokeWidth(6);
			_pincel.setAntiAlias(true);
		}

		@Override
		protected void onSizeChanged(int w, int h, int wAnterior, int hAnterior) {
			super.onSizeChanged(w, h, wAnterior, hAnterior);
			// A new white bitmap is made on every size change, so anything drawn before a resize
			// is dropped.
			_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			_canvas = new Canvas(_bitmap);
			_canvas.drawColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Committed strokes are drawn first, then the live path on top of them.
			canvas.drawBitmap(_bitmap, 0, 0, null);
			canvas.drawPath(_trazo, _pincel);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				_trazo.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				_trazo.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				_trazo.lineTo(event.getX(), event.getY());
				// Only on lift is the stroke copied into the bitmap, so getBitmap never holds a
				// stroke still being drawn. The path is then cleared so the next stroke does not
				// redraw the old one.
				_canvas.drawPath(_trazo, _pincel);
				_trazo.reset();
				break;
			default:
				// Other actions are not consumed and cause no redraw.
				return false;
			}
			// Requests onDraw so the screen follows the finger.
			invalidate();
			return true;
		}

		void borrar() {
			_trazo.reset();
			// Clears both layers: the live path and the committed bitmap.
			_canvas.drawColor(Color.WHITE);
			invalidate();
		}

		Bitmap getBitmap() {
			// Returns the drawing bitmap itself, which is null until the first onSizeChanged.
			return _bitmap;
		}
	}
}
