/*
 * Exercises the glossary screen through Robolectric in both of its modes. Opened from the
 * launcher, it keeps the ingredient list; opened from a new escandallo's add button, it picks an
 * ingredient and a quantity for it. Tests work through the screen's dialogs and check the rows,
 * the title, the toasts and the ingredientes JSON file, and in pick mode also the result the
 * screen finishes with. Each test starts from a freshly launched app with an empty glossary.
 */
package tormevik.escandallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tormevik.escandallo.Uso.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlosarioActivityTest {

    MainActivity main;

    @Before
    public void arrancarApp() {
        main = arrancar();
    }

    GlosarioActivity abrirGlosario() {
        return abrir(main, R.id.glosarioBT);
    }

    /** The glossary in pick mode, as the escandallo editor opens it. */
    GlosarioActivity abrirParaElegir() {
        // The path to pick mode runs from the launcher to the escandallo list, then a new
        // escandallo, then its add-ingredient button.
        return abrir(abrir(abrir(main, R.id.escandallosBT), R.id.fab), R.id.anyadirBT);
    }

    @Test
    public void anyadirEditarYEliminar() throws Exception {
        GlosarioActivity glosario = abrirGlosario();

        anyadirIngrediente(glosario, "Harina", "0.80", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_PANES);
        anyadirIngrediente(glosario, "Leche", "1.20", Ingrediente.UNIDAD_LITRO, Ingrediente.CATEGORIA_LACTEOS);

        assertEquals(Arrays.asList("Harina", "Leche"), filas(glosario));
        // Ingredients are stored in the order they were added, each with its price as a number and
        // its unit and category as integer ids.
        JSONObject leche = fichero(MainActivity.ingredientesFile, "ingredientes").getJSONObject(1);
        assertEquals("Leche", leche.getString("nombre"));
        assertEquals(1.2, leche.getDouble("precio"), 0.001);
        assertEquals(Ingrediente.UNIDAD_LITRO, leche.getInt("unidad_precio_id"));
        assertEquals(Ingrediente.CATEGORIA_LACTEOS, leche.getInt("categoria_id"));

        tocarFila(glosario, "Harina");
        elegir(0); // Editar
        escribir(vista(dialogo()), R.id.precioET, "0.90");
        tocar(vista(dialogo()), R.id.okBT);

        JSONArray ingredientes = fichero(MainActivity.ingredientesFile, "ingredientes");
        // Editing changes the entry in place: there are still two, Harina is still first, and it
        // has the new price.
        assertEquals(2, ingredientes.length());
        assertEquals("Harina", ingredientes.getJSONObject(0).getString("nombre"));
        assertEquals(0.9, ingredientes.getJSONObject(0).getDouble("precio"), 0.001);

        tocarFila(glosario, "Leche");
        elegir(1); // Eliminar

        assertEquals(Arrays.asList("Harina"), filas(glosario));
        assertEquals(1, fichero(MainActivity.ingredientesFile, "ingredientes").length());
    }

    @Test
    public void rechazaCamposVaciosYNombresRepetidos() throws Exception {
        GlosarioActivity glosario = abrirGlosario();
        anyadirIngrediente(glosario, "Harina", "0.80", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_PANES);
        String antes = leer(MainActivity.ingredientesFile);

        // An empty price counts as a missing field.
        anyadirIngrediente(glosario, "Sal", "", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_ESPECIAS);
        assertEquals(string(R.string.faltan_campos), toast());

        anyadirIngrediente(glosario, "Harina", "1", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_PANES);
        // Names must be unique within the glossary.
        assertEquals(string(R.string.ingrediente_ya_existe), toast());

        // A lone "." is refused as well; no message is checked here, only that the file and the
        // list stay as they were.
        anyadirIngrediente(glosario, "Sal", ".", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_ESPECIAS);

        assertEquals(antes, leer(MainActivity.ingredientesFile));
        assertEquals(Arrays.asList("Harina"), filas(glosario));

        // A file that can't be read is left as it is.
        LeerEscribir.writeLine(MainActivity.ingredientesFile, "", false);
        anyadirIngrediente(abrirGlosario(), "Sal", "1", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_ESPECIAS);
        assertEquals("", leer(MainActivity.ingredientesFile));
    }

    @Test
    public void buscarYFiltrarPorCategoria() {
        GlosarioActivity glosario = abrirGlosario();
        anyadirIngrediente(glosario, "Harina", "0.80", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_PANES);
        anyadirIngrediente(glosario, "Leche", "1.20", Ingrediente.UNIDAD_LITRO, Ingrediente.CATEGORIA_LACTEOS);
        anyadirIngrediente(glosario, "Queso", "9", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_LACTEOS);
        SearchView searchView = glosario.findViewById(R.id.searchView);

        // The search ignores case, so "HAR" finds Harina.
        searchView.setQuery("HAR", false);
        esperar();
        assertEquals(Arrays.asList("Harina"), filas(glosario));
        searchView.setQuery("", false);
        esperar();

        tocar(glosario, R.id.filtroCategoriaIB);
        // elegir is given the category id as the menu position; while a category is on, the title
        // names it.
        elegir(Ingrediente.CATEGORIA_LACTEOS);
        assertEquals(Arrays.asList("Leche", "Queso"), filas(glosario));
        assertEquals("Glosario (Lácteos)", glosario.getTitle().toString());

        // Typing a search drops the category, so it covers every ingredient.
        searchView.setQuery("a", false);
        esperar();
        // Only Harina has an "a", and the title drops the category.
        assertEquals(Arrays.asList("Harina"), filas(glosario));
        assertEquals("Glosario", glosario.getTitle().toString());

        tocar(glosario, R.id.filtroCategoriaIB);
        elegir(Ingrediente.CATEGORIA_LACTEOS);
        // A second tap while a category is on lets it be removed, and accepting shows all three
        // ingredients again.
        tocar(glosario, R.id.filtroCategoriaIB);
        aceptar(); // Quitar filtro
        assertEquals(Arrays.asList("Harina", "Leche", "Queso"), filas(glosario));
    }

    @Test
    public void elegirDevuelveElIngredienteConSuCantidad() {
        anyadirIngrediente(abrirGlosario(), "Harina", "0.80", Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_PANES);
        GlosarioActivity glosario = abrirParaElegir();
        // Opened this way, the title asks the user to select an ingredient.
        assertEquals(string(R.string.seleccionar_ingrediente), glosario.getTitle().toString());

        tocarFila(glosario, "Harina");
        elegir(0); // Seleccionar
        View cantidad = vista(dialogo());
        // For a price per kilogram the quantity may be given in g or kg. g comes first and is the
        // unit used when no other is chosen, as the result's UNIDAD_GRAMO shows.
        assertEquals(Arrays.asList("g", "kg"), opciones(cantidad.findViewById(R.id.unidadSP)));
        escribir(cantidad, R.id.cantidadET, "250");
        tocar(cantidad, R.id.okBT);

        // Picking finishes the glossary with RESULT_OK and an Intent carrying the ingredient's
        // fields plus the quantity and its unit.
        assertTrue(glosario.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(glosario).getResultCode());
        Intent resultado = shadowOf(glosario).getResultIntent();
        assertEquals("Harina", resultado.getStringExtra("nombre"));
        // The price travels as a float extra, so it is compared with a tolerance.
        assertEquals(0.8f, resultado.getFloatExtra("precio", 0), 0.001);
        assertEquals(Ingrediente.UNIDAD_KILOGRAMO, resultado.getIntExtra("unidad_precio_id", -1));
        assertEquals(Ingrediente.CATEGORIA_PANES, resultado.getIntExtra("categoria_id", -1));
        assertEquals(250f, resultado.getFloatExtra("cantidad", 0), 0.001);
        assertEquals(Ingrediente.UNIDAD_GRAMO, resultado.getIntExtra("unidad_cantidad_id", -1));
    }

    @Test
    public void anyadirYUsarPideLaCantidadEnUnidadesDeVolumen() throws Exception {
        GlosarioActivity glosario = abrirParaElegir();
        tocar(glosario, R.id.fab);
        escribir(vista(dialogo()), R.id.ingredienteET, "Aceite");
        escribir(vista(dialogo()), R.id.precioET, ".");
        // With "." as the price, usarBT adds nothing; the file's first entry afterwards is the
        // Aceite added next.
        tocar(vista(dialogo()), R.id.usarBT);

        anyadirIngrediente(glosario, "Aceite", "4", Ingrediente.UNIDAD_LITRO, Ingrediente.CATEGORIA_GRASAS_ACEITES);
        // Adding through the pick-mode dialog saves the ingredient to the glossary file and then
        // asks for its quantity.
        assertEquals("Aceite", fichero(MainActivity.ingredientesFile, "ingredientes").getJSONObject(0).getString("nombre"));

        View cantidad = vista(dialogo());
        // A price per litre offers l and ml, in that order.
        assertEquals(Arrays.asList("l", "ml"), opciones(cantidad.findViewById(R.id.unidadSP)));
        tocar(cantidad, R.id.okBT);
        // An empty quantity counts as a missing field, and "." is refused too, leaving the screen
        // open.
        assertEquals(string(R.string.faltan_campos), toast());
        escribir(cantidad, R.id.cantidadET, ".");
        tocar(cantidad, R.id.okBT);
        assertEquals(false, glosario.isFinishing());

        escribir(cantidad, R.id.cantidadET, "100");
        ((Spinner) cantidad.findViewById(R.id.unidadSP)).setSelection(1);
        tocar(cantidad, R.id.okBT);
        Intent resultado = shadowOf(glosario).getResultIntent();
        assertEquals(Ingrediente.UNIDAD_MILILITRO, resultado.getIntExtra("unidad_cantidad_id", -1));
        assertEquals(100f, resultado.getFloatExtra("cantidad", 0), 0.001);
    }

    /**
     * Reads a spinner's choices as text, in adapter order.
     */
    static List<String> opciones(Spinner spinner) {
        List<String> opciones = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            opciones.add(spinner.getAdapter().getItem(i).toString());
        }
        return opciones;
    }
}
