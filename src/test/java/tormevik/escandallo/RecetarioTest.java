/*
 * Tests recipes through Robolectric, both by exporting an escandallo to the recipe book and by
 * creating and saving a recipe in its own editor. The recetas JSON file is checked after each
 * step. Each test starts from a launched app whose glossary holds Harina and Aceite, and
 * escandallo() opens a new escandallo editor from the list.
 */
package tormevik.escandallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tormevik.escandallo.Uso.*;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecetarioTest {

    MainActivity main;

    @Before
    public void arrancarConHarinaYAceite() {
        main = arrancarConGlosario();
    }

    EditarEscandalloActivity escandallo() {
        return abrir(abrir(main, R.id.escandallosBT), R.id.fab);
    }

    @Test
    public void exportarAbreLaRecetaYSobrescribeTrasConfirmar() throws Exception {
        EditarEscandalloActivity editor = escandallo();
        anyadir(editor, "Harina", "250", 0);
        anyadir(editor, "Aceite", "100", 1);
        escribir(editor, R.id.nombreET, "Pan");

        // Exporting writes the recipe at once and opens its editor with the escandallo's name, no
        // steps, and each ingredient as a quantity and unit.
        EditarRecetaActivity receta = abrir(editor, R.id.exportarRecetarioBT);
        assertEquals("Pan", texto(receta, R.id.nombreET));
        assertEquals("", texto(receta, R.id.pasosET));
        assertEquals(Arrays.asList("Harina 250.0 g", "Aceite 100.0 ml"), filas(receta));
        assertEquals(1, fichero(MainActivity.recetarioFile, "recetas").length());

        // Swaps Aceite's 100 ml for 200 ml so that a second export differs from the stored recipe.
        tocarFila(editor, "Aceite 100.0ml 4.0€/l 0.4€");
        aceptar();
        anyadir(editor, "Aceite", "200", 1);
        String antes = leer(MainActivity.recetarioFile);
        // A recipe with this name exists, so exporting asks first, and declining writes nothing.
        tocar(editor, R.id.exportarRecetarioBT);
        pulsar(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(antes, leer(MainActivity.recetarioFile));

        tocar(editor, R.id.exportarRecetarioBT);
        // Accepting overwrites the entry in place, leaving one recipe whose Aceite now holds 200.
        aceptar();
        receta = siguiente(editor);
        assertEquals(Arrays.asList("Harina 250.0 g", "Aceite 200.0 ml"), filas(receta));
        JSONArray recetas = fichero(MainActivity.recetarioFile, "recetas");
        assertEquals(1, recetas.length());
        assertEquals(200, recetas.getJSONObject(0).getJSONArray("ingredientes").getJSONObject(1).getDouble("cantidad"), 0.001);
    }

    @Test
    public void exportarRechazaSinIngredientesOSinNombre() {
        EditarEscandalloActivity editor = escandallo();
        escribir(editor, R.id.nombreET, "Pan");
        tocar(editor, R.id.exportarRecetarioBT);
        // Export checks the ingredients before the name, as saving an escandallo does.
        assertEquals(string(R.string.sin_ingredientes), toast());

        anyadir(editor, "Harina", "250", 0);
        escribir(editor, R.id.nombreET, "");
        tocar(editor, R.id.exportarRecetarioBT);
        assertEquals(string(R.string.faltan_campos), toast());
        // Neither refusal touches the file, which still holds the empty document.
        assertEquals("{\"recetas\":[]}", leer(MainActivity.recetarioFile));
    }

    @Test
    public void editarRecetaAnyadeQuitaYGuarda() throws Exception {
        EditarRecetaActivity receta = abrir(main, R.id.recetaBT);
        // The last argument picks the unit by its place in the quantity dialog: 0 gives g for
        // Harina and 1 gives ml for Aceite.
        anyadir(receta, "Harina", "500", 0);
        anyadir(receta, "Aceite", "50", 1);
        tocarFila(receta, "Aceite 50.0 ml");
        // Tapping the Aceite row and accepting removes it, so only one ingredient is saved.
        aceptar();
        escribir(receta, R.id.nombreET, "Pan");
        escribir(receta, R.id.pasosET, "Amasar.\nHornear.");
        tocar(receta, R.id.guardarBT);

        assertEquals(string(R.string.guardado), toast());
        // A successful save toasts guardado and closes the editor; line breaks in the steps are
        // stored as they were typed.
        assertTrue(receta.isFinishing());
        JSONObject pan = fichero(MainActivity.recetarioFile, "recetas").getJSONObject(0);
        assertEquals("Pan", pan.getString("nombre"));
        assertEquals("Amasar.\nHornear.", pan.getString("pasos"));
        assertEquals(1, pan.getJSONArray("ingredientes").length());
        // Unit position 0 for Harina is stored as UNIDAD_GRAMO.
        assertEquals(Ingrediente.UNIDAD_GRAMO, pan.getJSONArray("ingredientes").getJSONObject(0).getInt("unidad_cantidad_id"));

        // Opened by name, as the export opens it: a rename keeps one entry.
        EditarEscandalloActivity editor = escandallo();
        anyadir(editor, "Harina", "250", 0);
        escribir(editor, R.id.nombreET, "Pan");
        tocar(editor, R.id.exportarRecetarioBT);
        // Pan was just saved, so this export asks to overwrite, and accepting opens the recipe by
        // name.
        aceptar();
        receta = siguiente(editor);
        escribir(receta, R.id.nombreET, "Pan de molde");
        receta.onClickGuardarBT(null);
        JSONArray recetas = fichero(MainActivity.recetarioFile, "recetas");
        assertEquals(1, recetas.length());
        assertEquals("Pan de molde", recetas.getJSONObject(0).getString("nombre"));
    }

    @Test
    public void guardarRecetaRechazaSinIngredientesSinNombreYNombreDeOtra() throws Exception {
        EditarRecetaActivity receta = abrir(main, R.id.recetaBT);
        anyadir(receta, "Harina", "1", 1);
        escribir(receta, R.id.nombreET, "Pan");
        // The saved Pan is the baseline that the refusals below must leave untouched.
        receta.onClickGuardarBT(null);
        String antes = leer(MainActivity.recetarioFile);

        receta = abrir(main, R.id.recetaBT);
        escribir(receta, R.id.nombreET, "Bizcocho");
        tocar(receta, R.id.guardarBT);
        assertEquals(string(R.string.sin_ingredientes), toast());

        anyadir(receta, "Harina", "1", 1);
        escribir(receta, R.id.nombreET, "");
        tocar(receta, R.id.guardarBT);
        assertEquals(string(R.string.faltan_campos), toast());

        escribir(receta, R.id.nombreET, "Pan");
        tocar(receta, R.id.guardarBT);
        // A new recipe may not take the name of a saved recipe.
        assertEquals(string(R.string.conflicto_nombre_receta), toast());
        assertEquals(antes, leer(MainActivity.recetarioFile));

        // A file that can't be read is left as it is, and the screen stays open unsaved.
        LeerEscribir.writeLine(MainActivity.recetarioFile, "", false);
        receta = abrir(main, R.id.recetaBT);
        anyadir(receta, "Harina", "1", 1);
        escribir(receta, R.id.nombreET, "Bizcocho");
        tocar(receta, R.id.guardarBT);
        assertEquals(string(R.string.conflicto_nombre_receta), toast());
        assertEquals(false, receta.isFinishing());
        assertEquals("", leer(MainActivity.recetarioFile));

        // Leaving unsaved asks first: declining keeps the editor open, and accepting closes it.
        receta.onBackPressed();
        pulsar(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(false, receta.isFinishing());
        receta.onBackPressed();
        aceptar();
        assertTrue(receta.isFinishing());
    }
}
