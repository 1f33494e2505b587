/*
 * Sends requests to one fixed server endpoint and hands the parsed replies back to a listener.
 * Each public method clears the shared parametros list, fills it with alternating key and value
 * strings (the first pair is always "consulta" and an operation name), and calls EjecutarLlamada
 * with an integer call code. EjecutarLlamada logs the request and starts a LlamadaWeb task with a
 * copy of the list. The task posts the pairs as a form in the background, then on the UI thread
 * passes the body to procesarRespuesta. procesarRespuesta uses the call code to pick a parser and
 * reports through ServerClient's onLlamadaExitosa or onErrorEnLlamada.
 */
package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velbelor.zumbs.modelos.Acumular;
import com.velbelor.zumbs.modelos.Descuento;
import com.velbelor.zumbs.modelos.Establecimiento;
import com.velbelor.zumbs.modelos.Evento;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.modelos.Noticia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

public class ServerController {
    private static final String LOGTAG = Constantes.APPTAG+ServerController.class.getSimpleName();
    /**
     * The endpoint comes from the zumbs.servidor system property when it is set, otherwise from
     * the default text; it is read once, when the class is initialised.
     */
    private static final String URL_SERVIDOR = System.getProperty("zumbs.servidor", "http://www.servicio.example/servicio-api/");

    /**
     * The listener that receives every result; all callbacks from every request made through this
     * controller go to this one object.
     */
    private ServerClient cliente;
    /**
     * The call codes travel with each LlamadaWeb task and come back in both callbacks, so a
     * listener with several requests in flight can tell the replies apart; procesarRespuesta
     * switches on the same values.
     */
    public static final int DESCUENTOS = 0;
    public static final int EVENTOS = 1;
    public static final int NEWS = 2;
    public static final int DESTACADOS = 3;
    public static final int DETALLE_LOCAL = 4;
    public static final int SITIOS_CERCANOS = 5;
    public static final int INICIAR_SESION = 8;
    public static final int BUSCAR_SITIOS = 9;
    public static final int INICIAR_SESION_FACEBOOK = 11;
    public static final int RESERVAR_RESTAURANTE = 12;
    public static final int RESERVAR_LOCAL = 13;
    public static final int CONTACTAR_LOCAL = 14;
    public static final int ACTUALIZAR_FAVORITO = 15;
    public static final int RECOMENDADOSMONEDERO = 16;
    private static final int ACUMULAR = 17;
    private static final int COMPARTIR = 18;
    private static final int VACIAR = 19;


    /**
     * A flat list of even length: index 2k holds a key and 2k+1 its value. imprimirUrl and
     * llamadaPOST both read it in pairs, so every builder must add keys and values together.
     */
    private ArrayList<String> parametros = new ArrayList<String>();


    /**
     * Both methods are called from LlamadaWeb.onPostExecute, so they run on the UI thread; for
     * each request exactly one of the two is expected per reply path.
     */
    public interface ServerClient {
        public void onLlamadaExitosa(int llamada,Object respuesta);
        public void onErrorEnLlamada(int llamada);
    }

    /**
     * The listener is passed as a plain Object and cast, so a caller that does not implement
     * ServerClient fails here at construction rather than later when a reply arrives.
     */
    public ServerController(Object clienteO, Context context) {
        try {
            this.cliente = (ServerClient) clienteO;
        } catch (ClassCastException e) {
            // The rethrown exception names the caller's class, so the message shows which class is
            // missing the interface.
            throw new ClassCastException(
                    " La clase: " + clienteO.getClass().getSimpleName()+ " Debe implementar ServerClientDelegate");
        }
    }

    /**
     * An inner class, so it reaches the enclosing controller's cliente and procesarRespuesta; it
     * keeps only the call code, and the parameters arrive through execute.
     */
    private class LlamadaWeb extends AsyncTask<ArrayList<String>, Void, String> {
        int llamada;

        public LlamadaWeb(int llamada) {
            this.llamada = llamada;
        }

        /**
         * Runs off the UI thread; only the first vararg list is used by llamadaPOST, and the
         * result is the raw body or an empty string when the request failed.
         */
        @Override
        protected String doInBackground(ArrayList<String>... parametros) {
            return llamadaPOST("LLAMADAWEBTHREAD",URL_SERVIDOR ,parametros);
        }

        /**
         * Runs on the UI thread after doInBackground, so listener callbacks can touch views
         * directly.
         */
        @Override
        protected void onPostExecute(String respuesta) {
            try {
                // A JSONException that escapes procesarRespuesta (from the ACUMULAR, COMPARTIR and
                // VACIAR parsing, or any that Establecimiento throws) ends here and is reported as
                // onErrorEnLlamada for the same call code.
                procesarRespuesta(llamada,respuesta);
            } catch (JSONException e) {
                e.printStackTrace();
                cliente.onErrorEnLlamada(llamada);
            }
        }

    }

    public void iniciarSesion(String usuario,String clave) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[1].getMethodName());
        // Clearing first keeps pairs from the previous request out of this one, since every
        // builder shares the same list.
        parametros.clear();
        parametros.add("consulta");parametros.add("login");
        parametros.add("usuario");   parametros.add(usuario);
        parametros.add("clave");     parametros.add(clave);

        EjecutarLlamada(INICIAR_SESION);
    }
     public void vaciar(String id_monedero,String usuario) {

         parametros.clear();
         parametros.add("consulta");parametros.add("vaciar");
         parametros.add("id_monedero");   parametros.add(id_monedero);
         parametros.add("usuario");     parametros.add(usuario);


         EjecutarLlamada(VACIAR);
     }
    public void compartirFB(String id_historial,String usuario) {

        parametros.clear();
        parametros.add("consulta");parametros.add("compartirFB");
        parametros.add("id_historial");   parametros.add(id_historial);
        parametros.add("usuario");     parametros.add(usuario);


        EjecutarLlamada(COMPARTIR);
    }
    public void acumularEuros(String usuario,String codigo) {

        parametros.clear();
        parametros.add("consulta");parametros.add("acumular");
        parametros.add("usuario");   parametros.add(usuario);
        parametros.add("codigo");     parametros.add(codigo);


        EjecutarLlamada(ACUMULAR);
    }
    /**
     * The coordinates are taken as text and sent unchanged; unlike buscarSitios, the longitude
     * goes under the key "log".
     */
    public void recomendadosMonedero(String lat,String lon) {

        parametros.clear();
        parametros.add("consulta");parametros.add("recomendadosMonedero");
        parametros.add("lat");   parametros.add(lat);
        parametros.add("log");     parametros.add(lon);


        EjecutarLlamada(RECOMENDADOSMONEDERO);
    }


    /**
     * Sends a fixed "mobile"="1" pair along with the search text and position; the reply is passed
     * on as a raw string.
     */
    public void buscarSitios(String busqueda, String lat, String lon) {


        parametros.clear();
        parametros.add("consulta");parametros.add("iosBusqueda");
        parametros.add("mobile");parametros.add("1");
        parametros.add("busqueda");   parametros.add(busqueda);
        parametros.add("lat");parametros.add(lat);
        parametros.add("lon"); parametros.add(lon);

        EjecutarLlamada(BUSCAR_SITIOS);
    }

    public void iniciarSesionFacebook(String email,String datosFB) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[1].getMethodName());
        parametros.clear();
        parametros.add("consulta");parametros.add("loginfb");
        parametros.add("email");   parametros.add(email);
        parametros.add("datosFB");     parametros.add(datosFB);

        EjecutarLlamada(INICIAR_SESION_FACEBOOK);
    }

    public void actualizarFavorito(String usuario,String idLocal) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[1].getMethodName());
        parametros.clear();
        parametros.add("consulta");parametros.add("ActualizarFavorito");
        parametros.add("idLocal");   parametros.add(idLocal);
        parametros.add("idUser");     parametros.add(usuario);

        EjecutarLlamada(ACTUALIZAR_FAVORITO);
    }

    /**
     * Coordinates are turned into text with ""+double, which uses Java's default formatting:
     * 40.4168 becomes "40.4168", but 0.0001 becomes "1.0E-4".
     */
    public void getDestacados(int tipo, double lat, double lon) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        parametros.clear();
        parametros.add("consulta"); parametros.add("iosdestacados");
        parametros.add("lat");    parametros.add(""+lat);
        parametros.add("lon");   parametros.add(""+lon);

        if (tipo!=Constantes.TODOS){
            parametros.add("tipo"); parametros.add(""+tipo);
        }

        EjecutarLlamada(DESTACADOS);
    }

    public void getDescuentos(int tipo, double lat, double lon) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        parametros.clear();
        parametros.add("consulta"); parametros.add("iosdescuentos");
        parametros.add("lat");    parametros.add(""+lat);
        parametros.add("lon");   parametros.add(""+lon);

        if (tipo!=Constantes.TODOS){
            parametros.add("tipo"); parametros.add(""+tipo);
        }

        EjecutarLlamada(DESCUENTOS);

    }

    public void getEventos(int tipo, double lat, double lon) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        parametros.clear();

        parametros.add("consulta"); parametros.add("ioseventos");
        parametros.add("lat");    parametros.add(""+lat);
        parametros.add("lon");   parametros.add(""+lon);
        if (tipo!=Constantes.TODOS){
            parametros.add("tipo");
            parametros.add(""+tipo);
        }
        EjecutarLlamada(EVENTOS);

    }

    public void getNoticias(int tipo, double lat, double lon) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        parametros.clear();
        parametros.add("consulta"); parametros.add("news");
        parametros.add("lat");    parametros.add(""+lat);
        parametros.add("lon");   parametros.add(""+lon);
        if (tipo!=Constantes.TODOS){
            parametros.add("tipo"); parametros.add(""+tipo);
        }

        EjecutarLlamada(NEWS);
    }

    public void getSitiosCercanos(int tipo, double lat, double lon) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        parametros.clear();

        parametros.add("consulta"); parametros.add("sitiosCercanos");
        parametros.add("lat");    parametros.add(""+lat);
        parametros.add("lon");   parametros.add(""+lon);
        if (tipo!=Constantes.TODOS){
            parametros.add("tipo");
            parametros.add(""+tipo);
        }

        EjecutarLlamada(SITIOS_CERCANOS);
    }

    /**
     * Unlike the list queries, tipo is already a string here; a null tipo is sent as the text
     * "null".
     */
    public void getDetalleLocal(String seo, String municipioSeo, String tipo,int idUser) {

        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        parametros.clear();

        parametros.add("consulta"); parametros.add("iosdetallesLocal");
        parametros.add("seo");    parametros.add(seo);
        parametros.add("municipio");   parametros.add(municipioSeo);
        parametros.add("tipo");   parametros.add(""+tipo);
        // -1 marks "no user": then no "idUser" pair is sent at all, while any other id, including
        // 0, is sent.
        if (idUser!=-1){
            parametros.add("idUser"); parametros.add(""+idUser);
        }
        EjecutarLlamada(DETALLE_LOCAL);
    }

    /**
     * Every argument is sent as given, and idUser is always included, even when it is -1.
     */
    public void reservarLocal(String telefonoReserva, String fechaReserva, String cantPersonas, String hora, String min, int idUser,String idLocal) {
        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        parametros.clear();

        parametros.add("consulta"); parametros.add("reservarLocal");
        parametros.add("idLocal");    parametros.add(idLocal);
        parametros.add("idUser"); parametros.add(""+idUser);
        parametros.add("telefono"); parametros.add(telefonoReserva);
        parametros.add("fecha"); parametros.add(fechaReserva);
        parametros.add("personas"); parametros.add(cantPersonas);
        parametros.add("hora"); parametros.add(hora);
        parametros.add("min"); parametros.add(min);

        EjecutarLlamada(RESERVAR_LOCAL);
    }

    /**
     * idUsuario is already a string, so ""+idUsuario only turns a null into the text "null".
     */
    public void enviarMensajeLocal(String idLocal, String idUsuario, String telefono, String mensaje) {
        Log.d(Constantes.APPTAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        parametros.clear();

        parametros.add("consulta"); parametros.add("enviarMensajeLocal");
        parametros.add("idLocal");    parametros.add(idLocal);
        parametros.add("idUser"); parametros.add(""+idUsuario);
        parametros.add("telefono"); parametros.add(telefono);
        parametros.add("mensaje"); parametros.add(mensaje);

        EjecutarLlamada(CONTACTAR_LOCAL);
    }


   /* <UTILIDADES> */

    private void EjecutarLlamada(int llamada) {
        // The log line is built from the same list before it is copied, so it shows exactly the
        // pairs this request sends (with the password masked).
        imprimirUrl(parametros);
        // each request sends its own copy, as the next call clears and refills the list
        new LlamadaWeb(llamada).execute(new ArrayList<String>(parametros));
    }

    /**
     * Builds a readable trace only; the real request is a form POST to URL_SERVIDOR, not this
     * query string. For ["consulta","login","usuario","u1","clave","x"] it logs URL_SERVIDOR
     * followed by &consulta=login&usuario=u1&clave=***.
     */
    private void imprimirUrl(ArrayList<String> parametros) {

        String urlServicio=URL_SERVIDOR;
        // Steps two at a time and reads i+1, so it relies on the list having an even length; an
        // odd length would throw on the last key.
        for (int i = 0; i < parametros.size(); i = i + 2) {
            // la clave del usuario no se escribe en el log
            String valor = "clave".equals(parametros.get(i)) ? "***" : parametros.get(i + 1);
            urlServicio += "&" +parametros.get(i) + "=" + valor;
        }

        Log.d(LOGTAG, urlServicio);
    }

    /**
     * Este metodo procesa la respuesta recibida por el servidor
     * @param llamadaServidor
     * @param respuesta
     * @throws JSONException
     */
    private void procesarRespuesta(int llamadaServidor, String respuesta) throws JSONException {
        // esta variable tendra una clase o un arraylist
        // dependiendo que respuesta se halla recibido
        Object resultado = null;
        // si la respuesta no esta vacia entonces se realizara el
        // procesamiento, de lo contrario se llamara al onErrorEnLlamada
        if (!respuesta.equalsIgnoreCase("")) {
            JSONArray jsonArrayResp;
            JSONObject jsonObjectResp;
            // Reply shapes: login, Facebook login, booking, contact, favourite, recommendations
            // and search hand the raw body to the listener, including the trailing newline
            // llamadaPOST adds; the other codes build model objects.
            switch (llamadaServidor) {
                case INICIAR_SESION:
                    resultado = respuesta;
                    break;
                case INICIAR_SESION_FACEBOOK:
                    resultado = respuesta;
                    break;
                case RESERVAR_LOCAL:
                    resultado = respuesta;
                    break;
                case CONTACTAR_LOCAL:
                    resultado = respuesta;
                    break;
                case ACTUALIZAR_FAVORITO:
                    resultado = respuesta;
                    break;
                // The reply must be a JSON array with one object per discount; a parse failure is
                // caught in this case and reported through onErrorEnLlamada, and resultado stays
                // null.
                case DESCUENTOS:
                    ArrayList<Descuento> descuentos = new ArrayList<Descuento>();
                    try {
                        jsonArrayResp = new JSONArray(respuesta);
                        for (int i = 0; i < jsonArrayResp.length(); i++) {
                            Descuento t = new Descuento(jsonArrayResp.getJSONObject(i));
                            descuentos.add(t);
                        }
                        resultado = descuentos;
                    } catch (JSONException e) {
                        cliente.onErrorEnLlamada(llamadaServidor);
                        e.printStackTrace();
                    }
                    break;
                case EVENTOS:
                    ArrayList<Evento> eventos = new ArrayList<Evento>();
                    try {
                        jsonArrayResp = new JSONArray(respuesta);
                        for (int i = 0; i < jsonArrayResp.length(); i++) {
                            Evento e = new Evento(jsonArrayResp.getJSONObject(i));
                            eventos.add(e);
                        }
                        resultado = eventos;
                    } catch (JSONException e) {
                        cliente.onErrorEnLlamada(llamadaServidor);
                        e.printStackTrace();
                    }
                    break;
                case RECOMENDADOSMONEDERO:
                    resultado = respuesta;
                    break;

                case NEWS:
                    ArrayList<Noticia> noticias = new ArrayList<Noticia>();
                    try {
                        jsonArrayResp = new JSONArray(respuesta);
                        for (int i = 0; i < jsonArrayResp.length(); i++) {
                            Noticia n = new Noticia(jsonArrayResp.getJSONObject(i));
                            noticias.add(n);
                        }
                        resultado = noticias;
                    } catch (JSONException e) {
                        cliente.onErrorEnLlamada(llamadaServidor);
                        e.printStackTrace();
                    }
                    break;
                case BUSCAR_SITIOS:
                    resultado = respuesta;
                    break;
                // Unlike the other lists, this reply is a JSON object whose keys are indexes as
                // text. The loop reads keys "0" up to length-1, so {"0":{..},"1":{..}} gives two
                // Local items; a gap such as keys "0" and "2" throws on "1".
                case DESTACADOS:
                    ArrayList<Local> destacados = new ArrayList<Local>();
                    try {
                        jsonObjectResp = new JSONObject(respuesta);
                        for (int i = 0; i < jsonObjectResp.length(); i++) {
                            Local l = new Local(jsonObjectResp.getJSONObject(""+i));
                            destacados.add(l);
                        }
                        resultado = destacados;
                    } catch (JSONException e) {
                        cliente.onErrorEnLlamada(llamadaServidor);
                        e.printStackTrace();
                    }
                    break;

                // The whole body goes to the Establecimiento constructor, which does its own
                // parsing; nothing here catches its exceptions.
                case DETALLE_LOCAL:
                    Establecimiento estab = new Establecimiento(respuesta);
                    resultado = estab;
                    break;

                // Each array entry must have seo, local, tipo, municipioseo, lat, lon and foto;
                // getString and getDouble throw when a key is missing, which stops the whole list
                // and goes to the catch below.
                case SITIOS_CERCANOS:
                    ArrayList<Local> cercanos = new ArrayList<Local>();
                    try {
                        jsonArrayResp = new JSONArray(respuesta);
                        for (int i = 0; i < jsonArrayResp.length(); i++) {
                            JSONObject tjson = jsonArrayResp.getJSONObject(i);
                            Local lCercano = new Local();
                            lCercano.setSeo(tjson.getString("seo"));
                            lCercano.setNombreLocal(tjson.getString("local"));
                            lCercano.setTipo(tjson.getString("tipo"));
                            lCercano.setMunicipioseo(tjson.getString("municipioseo"));
                            // lat and lon are read as numbers and joined into a LatLng for the map
                            // position.
                            lCercano.setPosicion(new LatLng(tjson.getDouble("lat"), tjson.getDouble("lon")));
                            lCercano.setFoto(tjson.getString("foto"));

                            cercanos.add(lCercano);
                        }
                        resultado = cercanos;
                    } catch (JSONException e) {
                        cliente.onErrorEnLlamada(llamadaServidor);
                        e.printStackTrace();
                    }
                    break;
                // These three cases have no local catch: a malformed body or a missing key throws
                // out of procesarRespuesta before onLlamadaExitosa runs, and onPostExecute reports
                // it as an error instead.
                case ACUMULAR :
                    Acumular acumulado = new Acumular();
                     // All ten fields are read with getString, so every one must be present; a
                     // numeric JSON value is returned in its text form.
                     JSONObject res = new JSONObject(respuesta);
                     acumulado.setEstado(res.getString("estado"));
                    acumulado.setId_historial(res.getString("id_historial"));
                    acumulado.setId_monedero(res.getString("id_monedero"));
                    acumulado.setMonto(res.getString("monto"));
                    acumulado.setLocal(res.getString("local"));
                    acumulado.setImporte(res.getString("importe"));
                    acumulado.setCompartir(res.getString("compartir"));
                    acumulado.setTipo(res.getString("tipo"));
                    acumulado.setSeo_local(res.getString("seo_local"));
                    acumulado.setSeo_municipio(res.getString("seo_municipio"));
                    resultado =acumulado ;
                     break;
                // COMPARTIR and VACIAR reuse Acumular but fill only its estado field from the
                // reply.
                case COMPARTIR :
                    Acumular compartir = new Acumular();
                    JSONObject JSONcompartir = new JSONObject(respuesta);
                    compartir.setEstado(JSONcompartir.getString("estado"));
                    resultado=compartir;
                    break;
                case VACIAR :
                    Acumular vaciar = new Acumular();
                    JSONObject JSONvaciar = new JSONObject(respuesta);
                    vaciar.setEstado(JSONvaciar.getString("estado"));
                    resultado=vaciar;
                    break;

            }
            // Reached for every code once the switch finishes without a thrown exception; list
            // cases pass an ArrayList, the string cases pass the raw body.
            cliente.onLlamadaExitosa(llamadaServidor, resultado);
        } else {
            // An empty body is how llamadaPOST signals any failure (timeout, no connection,
            // unreadable reply), so all of those end up here.
            cliente.onErrorEnLlamada(llamadaServidor);
        }
    }


   /* </UTILIDADES> */


    /***
     * Realiza una llamada POST al servidor.
     *
     * @param URL     la ruta donde realizara la llamada al servicio
     * @param parametros los parametros que requiere el servicio (opcionales)
     * @return el texto de la respuesta, o una cadena vacia si no se pudo obtener
     */
    public static String llamadaPOST(String LOGTAG, String URL,ArrayList<String>... parametros) {
        // Stays empty unless a body is read in full, which is what procesarRespuesta uses to tell
        // a failed request.
        String respuesta = "";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(parametros[0].size());
        try {
            HttpPost httppost = new HttpPost(URL);
            // With an empty list no form body is attached and the POST is sent with no parameters.
            if (parametros[0].size() != 0) {
                // Stops at size()-1 so a trailing key with no value is dropped: with 5 elements it
                // pairs indexes 0–1 and 2–3 and skips index 4.
                for (int i = 0; i < parametros[0].size() - 1; i = i + 2) {
                    nameValuePairs.add(new BasicNameValuePair(parametros[0].get(i), parametros[0].get(i + 1)));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            HttpParams httpParameters = new BasicHttpParams();

            // Waits up to 12 seconds to connect and up to 20 seconds between reads; when either
            // runs out, execute or readLine throws and the catch below returns an empty string.
            int timeoutConnection = 12000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httppost);

            InputStream is = httpResponse.getEntity().getContent();
            if (is != null) {
                // The body is decoded as ISO-8859-1 whatever the server declares; the second
                // argument is the reader's buffer size in characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back; the result always
                    // ends with a newline, and a body of "ok" comes back as "ok\n".
                    sb.append(line + "\n");
                }
                is.close();
                respuesta = sb.toString();
            }
        } catch (Exception e) {
            // Every exception is caught and logged under the caller's tag, so this method never
            // throws and callers learn of failure only through the empty return value.
            Log.e(LOGTAG, "Error en conexion Http: " + e.toString());
        }
        return respuesta;
    }

}
