package tormevik.escandallo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as its user does under Robolectric: starts each screen the way the app starts
 * it, taps, types, and reads the screen, the toasts and the data files.
 */
final class Uso {

    /** Starts the activity that the launcher starts for this package. */
    static MainActivity arrancar() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) iniciar(intent);
    }

    /** Starts the app and adds Harina (0.80 per kg) and Aceite (4.00 per litre) in its glossary. */
    static MainActivity arrancarConGlosario() {
        MainActivity main = arrancar();
        GlosarioActivity glosario = abrir(main, R.id.glosarioBT);
        anyadirIngrediente(glosario, "Harina", "0.80", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_PANES);
        anyadirIngrediente(glosario, "Aceite", "4.00", Ingrediente.UNIDAD_LITRO, Ingrediente.CATEGORIA_GRASAS_ACEITES);
        return main;
    }

    /** Taps the button and starts the activity that it asks for. */
    static <T extends Activity> T abrir(Activity activity, int boton) {
        tocar(activity, boton);
        return siguiente(activity);
    }

    /** Starts the activity that the given one has just asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T siguiente(Activity activity) {
        return (T) iniciar(shadowOf(activity).getNextStartedActivity());
    }

    private static Activity iniciar(Intent intent) {
        try {
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands what the picker set as its result back to the screen that started it. */
    static void devolver(Activity picker, Activity caller) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Lets the filters' threads and the main thread finish what they were given. */
    static void esperar() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    static void tocar(View root, int id) {
        root.findViewById(id).performClick();
        esperar();
    }

    static void tocar(Activity activity, int id) {
        tocar(activity.getWindow().getDecorView(), id);
    }

    static void escribir(View root, int id, String texto) {
        ((EditText) root.findViewById(id)).setText(texto);
    }

    static void escribir(Activity activity, int id, String texto) {
        escribir(activity.getWindow().getDecorView(), id, texto);
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    static View vista(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Adds an ingredient with the glossary's add button. */
    static void anyadirIngrediente(GlosarioActivity glosario, String nombre, String precio, int unidad, int categoria) {
        tocar(glosario, R.id.fab);
        View vista = vista(dialogo());
        escribir(vista, R.id.ingredienteET, nombre);
        escribir(vista, R.id.precioET, precio);
        ((Spinner) vista.findViewById(R.id.unidadSP)).setSelection(unidad);
        ((Spinner) vista.findViewById(R.id.categoriaSP)).setSelection(categoria);
        tocar(vista, R.id.okBT);
    }

    /** Adds an ingredient to an editor from the glossary, with its quantity in the unit at that position. */
    static void anyadir(Activity editor, String nombre, String cantidad, int unidad) {
        GlosarioActivity glosario = abrir(editor, R.id.anyadirBT);
        tocarFila(glosario, nombre);
        elegir(0); // Seleccionar
        View dialogo = vista(dialogo());
        escribir(dialogo, R.id.cantidadET, cantidad);
        ((Spinner) dialogo.findViewById(R.id.unidadSP)).setSelection(unidad);
        tocar(dialogo, R.id.okBT);
        devolver(glosario, editor);
    }

    /** Presses a button of the latest AlertDialog, of either kind. */
    static void pulsar(int boton) {
        Dialog dialog = dialogo();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(boton).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(boton).performClick();
        }
        esperar();
    }

    static void aceptar() {
        pulsar(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an option of the latest list dialog. */
    static void elegir(int opcion) {
        ListView lista = ((androidx.appcompat.app.AlertDialog) dialogo()).getListView();
        lista.performItemClick(lista.getAdapter().getView(opcion, null, lista), opcion, opcion);
        esperar();
    }

    /** Each row of the list as the texts of its views, joined by spaces. */
    static List<String> filas(Activity activity) {
        ListView lista = activity.findViewById(R.id.listView);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            filas.add(textos(lista.getAdapter().getView(i, null, lista)).trim());
        }
        return filas;
    }

    private static String textos(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texto = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texto.append(textos(((ViewGroup) view).getChildAt(i)));
        }
        return texto.toString();
    }

    /** Taps the row whose texts are the given ones. */
    static void tocarFila(Activity activity, String fila) {
        ListView lista = activity.findViewById(R.id.listView);
        int posicion = filas(activity).indexOf(fila);
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
        esperar();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The array that a data file holds under its key. */
    static JSONArray fichero(String path, String clave) throws JSONException {
        return new JSONObject(leer(path)).getJSONArray(clave);
    }

    static String leer(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
