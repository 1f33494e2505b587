package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velbelor.zumbs.Zumbs;
import com.velbelor.zumbs.modelos.Favorito;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a single SharedPreferences file named PREF_NOMBRE through one shared editor. Every setter
 * commits synchronously except setDatosUsuario.
 */
public class SesionManager {
	
	// claves de los atributos de la sesion
		public static final String KEY_USUARIO= "usuario";
		public static final String KEY_IDUSUARIO= "idUsuario";
		public static final String KEY_EMAIL= "email";
		public static final String KEY_NOMBRE= "nombreUsuario";
		public static final String KEY_VIBRAR= "vibrar";
		public static final String KEY_NOTIFICACIONES= "notifiaciones";
		public static final String KEY_ALERTA= "alerta";
		public static final String KEY_APELLIDO= "apellidoUsuario";
		public static final String KEY_LOCALIDAD= "localidad";
		public static final String KEY_TIPO= "tipo";
		public static final String KEY_IDUSUARIO_FB= "idusuario_fb";
		public static final String KEY_LAT= "latitudUsuario";
		public static final String KEY_LON= "longitudUsuario";
		public static final String KEY_DATOS_USUARIO= "datosUsuario";
		public static final String KEY_FAVORITOS= "favoritos";
		public static final String KEY_ANCHO_PANTALLA= "Ancho de la pantalla";
		
		
		// sharedpreferences
		private static final String PREF_NOMBRE = "com.velbelor.zumbs.V.2.0";
		/**
		 * Flag read by isSesionUsuario. cerrarSesion removes it.
		 */
		private static final String SESION_USUARIO= "SESION_USUARIO";
		
		// constante para el modo de las SharedPreferences
		private static final int PRIVATE_MODE = 0;
		
		// propiedades
		SharedPreferences pref;
		SharedPreferences.Editor editorPreference;
		Context contexto;
		
		// Constructor
		public SesionManager(){}
		public SesionManager(Context mContext){
			
			this.contexto = mContext;
			pref = this.contexto.getSharedPreferences(PREF_NOMBRE, PRIVATE_MODE);
			editorPreference = pref.edit();
		}
		
		
		/**
		 * Crea la informacion de sesion
		 */
		
		public void crearSesionUsuario(int idusuario, String usuario,String datosUsuario, String email,
										String idusuario_fb, String tipo, String localidad, boolean notificaciones,
										boolean vibrar, boolean alerta){
			editorPreference.putBoolean(SESION_USUARIO, true); // marca que hay una sesion de usuario
			editorPreference.putInt(KEY_IDUSUARIO, idusuario);// idusuario
			editorPreference.putString(KEY_USUARIO, usuario); // usuario
			editorPreference.putString(KEY_EMAIL, email);// email
			editorPreference.putString(KEY_TIPO, tipo);// tipo
			editorPreference.putString(KEY_IDUSUARIO_FB, idusuario_fb); //idusuario_fb
			editorPreference.putString(KEY_LOCALIDAD, localidad); //localidad
			editorPreference.putBoolean(KEY_NOTIFICACIONES, notificaciones);// notifications
			editorPreference.putBoolean(KEY_VIBRAR, vibrar);// vibrar
			editorPreference.putBoolean(KEY_ALERTA, alerta);// alerta
			
			editorPreference.putString(KEY_DATOS_USUARIO, datosUsuario); //datos usuario todo en un json
			// If datosUsuario is not JSON or lacks "favoritos", KEY_FAVORITOS keeps its previous
			// value while the other keys are still committed.
			try {
				JSONObject object = new JSONObject(datosUsuario);
				editorPreference.putString(KEY_FAVORITOS, object.getString("favoritos")); //datos favoritos el usuario
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// guardar los cambios
			editorPreference.commit();
		}
		
		/**
		 * Guarda el anchos de la pantalla
		 * @param width
		 */
		public void setAnchoPantalla(double width){
			// Doubles are stored as text, for example 1080.0 becomes "1080.0". The getters parse
			// it back with a default of "0", so an unset value reads as 0.0.
			editorPreference.putString(KEY_ANCHO_PANTALLA, width+"");
			editorPreference.commit();
		}
		
		/**
		 * Get ancho de la pantalla
		 * @return double
		 */
		public double getAnchoPantalla(){
			return new Double(pref.getString(KEY_ANCHO_PANTALLA, "0"));
		}
		
		/**
		 * Returns Latitud User
		 * @return Double
		 */
		public Double  getLatUser() {
			return new Double(pref.getString(KEY_LAT, "0"));
		}
		
		/**
		 * Setea latitud del usuario.
		 * @param lat
		 */
		public void setLatitudUser(Double lat) {
			editorPreference.putString(KEY_LAT, lat+"");
			editorPreference.commit();
		}
		
		/**
		 * Setea longitud del usuario.
		 * @param lon
		 */
		public void setLongitudUser(Double lon) {
			editorPreference.putString(KEY_LON, lon+"");
			editorPreference.commit();
		}
		
		/**
		 * Devuelve la logitud del usuario
		 * @return LongitudUser
		 */
		public Double getLonUser() {
			return new Double(pref.getString(KEY_LON, "0"));
		}
		
		/**
		 * Devuelve idUser
		 * @return
		 */
		public int getIdUser(){
			// Returns -1 when no session was ever created.
			return pref.getInt(KEY_IDUSUARIO, -1);
		}
		
		public boolean isSesionUsuario(){
			return pref.getBoolean(SESION_USUARIO, false);
		}
		
		public void cerrarSesion() {
			// Removes every key in this file, including screen width and location, not only the
			// session keys.
			editorPreference.clear();
			editorPreference.commit();
			Intent i = new Intent(contexto, Zumbs.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ACTIVITY_NEW_TASK is required when contexto is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contexto.startActivity(i);
		}
		
		/**
		 * Guarda los favoritos del usuario
		 * @param favs
		 */
		public void actulizarFav(String favs) {
			editorPreference.putString(KEY_FAVORITOS, favs);
			editorPreference.commit();
		}
		
		/**
		 * Devuelve los favoritos en objetos del usuario
		 * @return
		 */
		public ArrayList<Favorito> getFavoritosUser(){
			ArrayList<Favorito> favoritos = new ArrayList<Favorito>();
			String favs = pref.getString(KEY_FAVORITOS, "");
			// Skips the literal text "null". An unset value "" fails JSONArray parsing and yields
			// an empty list.
			if (!favs.matches("null")){
				JSONArray favsJSON;
				try {
					favsJSON = new JSONArray(favs);
					
					for (int i = 0; i < favsJSON.length(); i++) {
						favoritos.add(new Favorito(favsJSON.getString(i)));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return favoritos;
		}
		
		/**
		 * Devuelve el Usuario para que se pueda identificar 
		 * @return
		 */
		public String getUsuario(){
			return pref.getString(KEY_USUARIO, "");
		}
		
		/**
		 * Almacena el json del usuario con todos sus valores de la sesion
		 * @param datosUsuario
		 */
		public void setDatosUsuario(String datosUsuario){
			// Not committed here. The value is written by the next commit on this shared editor.
			editorPreference.putString(KEY_DATOS_USUARIO, datosUsuario);
		}
		
		/**
		 * Devuelve los datos de usuario en formato string JSON
		 * @return datosUsuario
		 */
		public String getDatosUsuario(){
			// Returns null when nothing was stored.
			return pref.getString(KEY_DATOS_USUARIO, null);
		}
}
