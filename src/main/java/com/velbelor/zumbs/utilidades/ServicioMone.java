/*
 * Fetches a user's wallet data from a remote service and hands the parsed result to a
 * MonederoFragment. ActualizarMonedero fills the shared name/value list, and EjecutarLlamada logs
 * it and starts a LlamadaWeb task with a copy. The task posts the pairs through llamadaPOST off
 * the UI thread, then passes the body to procesarRespuesta on the UI thread. procesarRespuesta
 * turns the JSON into two lists of Local plus two totals and calls either onLlamadaExitosa or
 * onErrorEnLlamada on the fragment.
 */
package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velbelor.zumbs.fragments.MonederoFragment;
import com.velbelor.zumbs.modelos.Local;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicioMone {
	
	/**
	 * The base address comes from the zumbs.monedero system property, or the built-in default when
	 * that property is unset.
	 */
	private static final String URL_SERVIDOR = System.getProperty("zumbs.monedero", "https://www.servicio.example/servicio-app/");
	private static final String LOGTAG = Constantes.APPTAG +
			ServicioMone.class.getSimpleName();
	
	/**
	 * Receives the outcome of every request and must be non-null, since procesarRespuesta calls it
	 * on both success and failure.
	 */
	private MonederoFragment cliente;
	private Context mContext;
	/**
	 * Flat list of alternating entries. An even index holds a parameter name and the next index
	 * holds its value, so the size must stay even. Each call sends its own copy of it.
	 */
	private ArrayList<String> parametros;
	
	/**
	 * Starts with an empty parameter list, which ActualizarMonedero fills before each call.
	 */
	public ServicioMone(MonederoFragment listener, Context context){
		parametros = new ArrayList<String>();
		cliente = listener;
	}
	
	public void ActualizarMonedero(String usuario){
		// Clearing first drops the pairs of any earlier request, so the list then holds exactly
		// two pairs: consulta=monedero and usuario=<usuario>.
		parametros.clear();
		parametros.add("consulta");
		parametros.add("monedero");
		parametros.add("usuario");
		parametros.add(usuario);
		
		EjecutarLlamada();
	}
	
	/**
	 * The copy is needed because the background task reads its list later on another thread, while
	 * a following ActualizarMonedero would clear and refill the shared field.
	 */
	private void EjecutarLlamada() {
		imprimirUrl(parametros);
		new LlamadaWeb().execute(new ArrayList<String>(parametros));
	}
	
	/**
	 * Used for debugging only: it appends &name=value for each pair to the base address and logs
	 * the result, while the real request sends the pairs as a POST body. For [consulta, monedero,
	 * usuario, u1] it logs the base address followed by &consulta=monedero&usuario=u1.
	 */
	private void imprimirUrl(ArrayList<String> parametros){//llamada debug
		String urlServicio=URL_SERVIDOR;
		for (int index = 0; index < parametros.size(); index=index+2) {
			urlServicio = urlServicio +"&"+parametros.get(index)+"="+parametros.get(index+1);
		}
		Log.d(LOGTAG, urlServicio);
	}
	
    /**
     * doInBackground runs the blocking POST off the main thread, and onPostExecute runs on the UI
     * thread, so the fragment callbacks made in procesarRespuesta also run there.
     */
    private class LlamadaWeb extends AsyncTask<ArrayList<String>, Void, String> {
    	
        public LlamadaWeb() {
		}
		@Override
        protected String doInBackground(ArrayList<String>... params) {
            // llamadaPOST reads only params[0], the copied list.
            return llamadaPOST("LLAMADAWEBTHREAD", URL_SERVIDOR, params);
        }
        @Override
        protected void onPostExecute(String result) {
        	procesarRespuesta(result);
        }
    }
	
    /**
     * Metodo encargado de procesar la respuesta que viene del servidor ha
     * formato JSON
     * @param respuesta String JSON que viene desde la captura del servicio web en el servidor
     */
	private void procesarRespuesta(String respuesta) {
		ArrayList<Local> alDisp = new ArrayList<Local>();
		ArrayList<Local> alCanj = new ArrayList<Local>();
		String disponible = null;
		String canjeable= null;
		HashMap<Integer, ArrayList<Local>> respProcesada = new HashMap<Integer, ArrayList<Local>>();
		// A response with a missing key or a wrong type throws JSONException and leads to
		// onErrorEnLlamada. This includes the empty string that llamadaPOST returns after a
		// network error, and getJSONArray also throws when disponible or acumulado is absent.
		try {
			JSONObject json = new JSONObject(respuesta);
			if (json.getJSONArray("disponible")!=null){
				JSONArray jsonArray = json.getJSONArray("disponible");
				for (int i=0; i<jsonArray.length(); i++){
					JSONObject lo = jsonArray.getJSONObject(i);
					Local loc = new Local();
					loc.setNombreLocal(lo.getString("nombre"));
					loc.setFoto(lo.getString("foto"));
					loc.setTipo(lo.getString("tipo"));
					loc.setMonto(lo.getString("monto"));
					loc.setIdLocal(lo.getString("id_local"));
					loc.setIdMonedero(lo.getString("id_monedero"));
					alDisp.add(loc);
				}
			}
			if (json.getJSONArray("acumulado")!=null){
				JSONArray jsonArray = json.getJSONArray("acumulado");
				for (int i=0; i<jsonArray.length(); i++){
					JSONObject loc = jsonArray.getJSONObject(i);
					Local localc = new Local();
					localc.setNombreLocal(loc.get("nombre").toString());
					localc.setFoto(loc.getString("foto"));
					localc.setTipo(loc.getString("tipo"));
					localc.setMonto(loc.getString("monto"));
					localc.setIdLocal(loc.getString("id_local"));
					localc.setIdMonedero(loc.getString("id_monedero"));
					alCanj.add(localc);
				}
			}
			// get().toString() accepts a number or a string, so a total sent as 12.5 reaches the
			// fragment as "12.5".
			disponible= json.get("totaldisponible").toString();
			canjeable= json.get("totalcanjeable").toString();
			
			// Key 0 holds the entries from the disponible array, and key 1 holds those from the
			// acumulado array.
			respProcesada.put(0, alDisp);
			respProcesada.put(1, alCanj);
			
		} catch (JSONException e) {
			cliente.onErrorEnLlamada();//informar error de conexion a Monedero fragment
			e.printStackTrace();
			return;
		}
		// Reached only when parsing finished, because the return in the catch block keeps the two
		// callbacks mutually exclusive.
		cliente.onLlamadaExitosa(respProcesada, disponible, canjeable);//informar conexion ok
	}
	
	/**
	 * Static and blocking, so it must not run on the main thread. It returns the whole body, or an
	 * empty string if any exception occurs, and callers cannot tell that apart from an empty
	 * reply.
	 */
	public static String llamadaPOST(String logTag, String URL, ArrayList<String> ... parametros){
		String respuesta = "";
		InputStream inputStream = null;
		// Only the first list of the varargs is read, and calling with no list throws
		// ArrayIndexOutOfBoundsException before the try block.
		ArrayList < NameValuePair > nameValuePairs = new ArrayList < NameValuePair > (parametros[0].size());
		 // http post
		try {
			HttpPost httppost = null;
			httppost = new HttpPost(URL); 
			 //enviar parametros al post 
		   if (parametros[0].size()!=0){
			    // The bound size()-1 skips a trailing name that has no value: with size 5 the loop
			    // runs for indexes 0 and 2 and sends two pairs.
			    for (int index = 0; index < parametros[0].size()-1; index=index+2) {
			    	nameValuePairs.add(new BasicNameValuePair(parametros[0].get(index),parametros[0].get(index+1)));
			    }		
				// With an empty list no entity is set, and the POST goes out without a body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		   }
		   // timeout para no quedar bloqueado.
		   HttpParams httpParameters = new BasicHttpParams();
		   int timeoutConnection = 12 * 1000;//12 segundos
		   HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Toma 20 segundos para recibir una respuesta del servidor desde que se conecta.
		   int timeoutSocket = 20 * 1000;//20 segundos 
		   HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		   DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		   BasicHttpResponse r = (BasicHttpResponse)httpclient.execute(httppost);
		   HttpEntity entity = r.getEntity();
		   inputStream = entity.getContent();
		   // convertir la respuesta a string
		  if(inputStream!=null){
			   // The body is decoded as ISO-8859-1. readLine strips line breaks and each line gets
			   // a \n appended, so a non-empty result always ends with a newline.
			   BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
			   StringBuilder sb = new StringBuilder();
			   String line = null;
			   while ((line = reader.readLine()) != null) {
				   sb.append(line + "\n");
				   }
			    inputStream.close();
			    respuesta = sb.toString();
		  }
		  	return respuesta;
		} 
		 	catch(Exception e){
		  	 // Timeouts, connection failures and read errors all land here, and respuesta keeps
		  	 // its earlier value, which stays empty unless the read completed.
		  	 Log.e(logTag, "Error en conexion Http: " + e.toString());
		  	 }
			return respuesta;
	}	
}
