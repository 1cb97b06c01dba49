/*
 * Drives the escandallo list and editor through Robolectric and checks both the screens and the
 * escandallos JSON file. Each test launches the app with Harina and Aceite in the glossary and
 * opens the list. The helpers below open a new editor, fill it in as Pan, read the five totals as
 * one string and reopen a saved escandallo by its row. The expected costs follow from the prices
 * the rows show: 0.8€/kg for Harina and 4.0€/l for Aceite.
 */
package tormevik.escandallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tormevik.escandallo.Uso.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EscandalloTest {

    MainActivity main;
    EscandalloActivity lista;

    @Before
    public void arrancarConHarinaYAceite() {
        main = arrancarConGlosario();
        lista = abrir(main, R.id.escandallosBT);
    }

    EditarEscandalloActivity nuevo() {
        return abrir(lista, R.id.fab);
    }

    /** A new escandallo "Pan" of 250 g Harina and 100 ml Aceite. */
    EditarEscandalloActivity pan() {
        EditarEscandalloActivity editor = nuevo();
        // The last argument is the unit's place in the quantity dialog: 0 gives g for Harina and 1
        // gives ml for Aceite, as the rows 250.0g and 100.0ml show.
        anyadir(editor, "Harina", "250", 0);
        anyadir(editor, "Aceite", "100", 1);
        escribir(editor, R.id.nombreET, "Pan");
        return editor;
    }

    String totales(EditarEscandalloActivity editor) {
        // Joins cpTV, mbTV, pvtTV, ivaTV and pvpTV in that order, so one failing assertion shows
        // all five values.
        return texto(editor, R.id.cpTV) + " " + texto(editor, R.id.mbTV) + " " + texto(editor, R.id.pvtTV)
                + " " + texto(editor, R.id.ivaTV) + " " + texto(editor, R.id.pvpTV);
    }

    EditarEscandalloActivity reabrir(String nombre) {
        lista = abrir(main, R.id.escandallosBT);
        tocarFila(lista, nombre);
        return siguiente(lista);
    }

    @Test
    public void nuevoEscandalloCalculaYSeGuarda() throws Exception {
        EditarEscandalloActivity editor = nuevo();
        // A new escandallo starts from MainActivity's defaults of 10% IVA and 30% margin.
        assertEquals("10", texto(editor, R.id.ivaET));
        assertEquals("30", texto(editor, R.id.mbET));

        anyadir(editor, "Harina", "250", 0);
        anyadir(editor, "Aceite", "100", 1);

        // Each cost is the quantity in the price's unit times the price: 0.25 kg × 0.8 = 0.2 and
        // 0.1 l × 4.0 = 0.4.
        assertEquals(Arrays.asList("Harina 250.0g 0.8€/kg 0.2€", "Aceite 100.0ml 4.0€/l 0.4€"), filas(editor));
        // Cost is 0.60 and the 30% margin on it is 0.18, giving 0.78 before tax. IVA at 10% of
        // that is 0.078, shown as 0.08, and 0.78 + 0.078 = 0.858 is shown as 0.86, so the final
        // price is rounded from the unrounded IVA.
        assertEquals("0.60€ 0.18€ 0.78€ 0.08€ 0.86€", totales(editor));
        escribir(editor, R.id.mbET, "50");
        escribir(editor, R.id.ivaET, "21");
        // At 50% and 21% the margin is 0.30, giving 0.90 before tax; IVA is 0.189, shown as 0.19,
        // and the final 1.089 is shown as 1.09. The totals are recomputed as the fields change.
        assertEquals("0.60€ 0.30€ 0.90€ 0.19€ 1.09€", totales(editor));

        escribir(editor, R.id.nombreET, "Pan");
        tocar(editor, R.id.guardarBT);

        assertEquals(string(R.string.guardado), toast());
        JSONObject pan = fichero(MainActivity.escandallosFile, "escandallos").getJSONObject(0);
        assertEquals("Pan", pan.getString("nombre"));
        assertEquals("50", pan.getString("margen_beneficios"));
        assertEquals("21", pan.getString("iva"));
        assertEquals("1.09€", pan.getString("pvp"));
        assertEquals(2, pan.getJSONArray("ingredientes").length());
        assertEquals(Arrays.asList("Pan"), filas(abrir(main, R.id.escandallosBT)));
    }

    @Test
    public void calcularConCeroYSinIngredientes() {
        EditarEscandalloActivity editor = pan();
        escribir(editor, R.id.mbET, "0");
        escribir(editor, R.id.ivaET, "0");
        assertEquals("0.60€ 0.00€ 0.60€ 0.00€ 0.60€", totales(editor));

        // Tapping a row and accepting removes that ingredient; with none left, every total is
        // 0.00€ and the empty view shows.
        tocarFila(editor, "Harina 250.0g 0.8€/kg 0.2€");
        aceptar();
        tocarFila(editor, "Aceite 100.0ml 4.0€/l 0.4€");
        aceptar();

        assertEquals("0.00€ 0.00€ 0.00€ 0.00€ 0.00€", totales(editor));
        assertEquals(View.VISIBLE, editor.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void guardarRechazaSinIngredientesSinNombreYNombreDeOtro() throws Exception {
        pan().onClickGuardarBT(null);
        String antes = leer(MainActivity.escandallosFile);

        EditarEscandalloActivity editor = nuevo();
        escribir(editor, R.id.nombreET, "Bizcocho");
        tocar(editor, R.id.guardarBT);
        assertEquals(string(R.string.sin_ingredientes), toast());

        // Ingredients are checked before the name: only once Bizcocho has an ingredient does the
        // blank name give faltan_campos.
        anyadir(editor, "Harina", "1", 1);
        escribir(editor, R.id.nombreET, "");
        tocar(editor, R.id.guardarBT);
        assertEquals(string(R.string.faltan_campos), toast());

        escribir(editor, R.id.nombreET, "Pan");
        tocar(editor, R.id.guardarBT);
        assertEquals(string(R.string.conflicto_nombre_escandallo), toast());

        assertEquals(antes, leer(MainActivity.escandallosFile));

        // A file that can't be read is left as it is, and nothing says it was saved.
        LeerEscribir.writeLine(MainActivity.escandallosFile, "", false);
        tocar(pan(), R.id.guardarBT);
        assertEquals(string(R.string.conflicto_nombre_escandallo), toast());
        assertEquals("", leer(MainActivity.escandallosFile));
    }

    @Test
    public void reabrirTomaLosPreciosDelGlosarioYConservaElPrecioTecleado() throws Exception {
        pan().onClickGuardarBT(null);
        GlosarioActivity glosario = abrir(main, R.id.glosarioBT);
        tocarFila(glosario, "Harina");
        // Raises Harina from 0.8 to 1.60 €/kg after Pan was saved with the old price.
        elegir(0); // Editar
        escribir(vista(dialogo()), R.id.precioET, "1.60");
        tocar(vista(dialogo()), R.id.okBT);

        EditarEscandalloActivity editor = reabrir("Pan");
        assertEquals("Pan", editor.getIntent().getStringExtra("nombre"));
        // Reopening prices the rows from the glossary: 0.25 × 1.6 = 0.4, so cost is 0.80, margin
        // 0.24 and 1.04 before tax. IVA is 0.104, and the final 1.144 is shown as 1.14.
        assertEquals("Harina 250.0g 1.6€/kg 0.4€", filas(editor).get(0));
        assertEquals("0.80€ 0.24€ 1.04€ 0.10€ 1.14€", totales(editor));
        assertEquals("", texto(editor, R.id.pvpET));
        // The file already holds the new pvp, though nothing was saved since reopening.
        assertEquals("1.14€", fichero(MainActivity.escandallosFile, "escandallos").getJSONObject(0).getString("pvp"));

        escribir(editor, R.id.pvpET, "2.50");
        tocar(editor, R.id.guardarBT);
        editor.onBackPressed();
        aceptar();
        assertTrue(editor.isFinishing());

        editor = reabrir("Pan");
        // A typed pvp comes back as typed, without the currency sign, and the computed pvpTV is
        // hidden.
        assertEquals("2.50", texto(editor, R.id.pvpET));
        assertEquals(View.GONE, editor.findViewById(R.id.pvpTV).getVisibility());
        escribir(editor, R.id.nombreET, "Pan rústico");
        tocar(editor, R.id.guardarBT);

        JSONArray escandallos = fichero(MainActivity.escandallosFile, "escandallos");
        // Saving a reopened escandallo under a new name replaces its entry rather than adding one.
        assertEquals(1, escandallos.length());
        assertEquals("Pan rústico", escandallos.getJSONObject(0).getString("nombre"));
        assertEquals("2.50", escandallos.getJSONObject(0).getString("pvp"));
    }

    @Test
    public void listaBuscaAbreYElimina() throws Exception {
        pan().onClickGuardarBT(null);
        EditarEscandalloActivity editor = nuevo();
        anyadir(editor, "Aceite", "1", 0);
        escribir(editor, R.id.nombreET, "Tarta");
        editor.onClickGuardarBT(null);
        lista = abrir(main, R.id.escandallosBT);
        assertEquals(Arrays.asList("Pan", "Tarta"), filas(lista));

        ((SearchView) lista.findViewById(R.id.searchView)).setQuery("tar", false);
        esperar();
        // The search matches any part of the name regardless of case; esperar lets the
        // asynchronous filter publish before the rows are read.
        assertEquals(Arrays.asList("Tarta"), filas(lista));
        ((Filterable) lista.<ListView>findViewById(R.id.listView).getAdapter()).getFilter().filter(null);
        esperar();
        assertEquals(Arrays.asList("Pan", "Tarta"), filas(lista));
        ((SearchView) lista.findViewById(R.id.searchView)).setQuery("tart", false);
        esperar();

        // A row opens the editor with its name, while the add button passes no name, for a new
        // escandallo.
        tocarFila(lista, "Tarta");
        Intent abierto = shadowOf(lista).getNextStartedActivity();
        assertEquals(EditarEscandalloActivity.class.getName(), abierto.getComponent().getClassName());
        assertEquals("Tarta", abierto.getStringExtra("nombre"));
        tocar(lista, R.id.fab);
        assertNull(shadowOf(lista).getNextStartedActivity().getStringExtra("nombre"));

        ListView listView = lista.findViewById(R.id.listView);
        // With "tart" still filtering, position 0 is Tarta, so the long press targets Tarta and
        // not Pan.
        View fila = listView.getAdapter().getView(0, null, listView);
        listView.getOnItemLongClickListener().onItemLongClick(listView, fila, 0, 0);
        // Declining the dialog leaves both entries in the file.
        pulsar(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, fichero(MainActivity.escandallosFile, "escandallos").length());
        listView.getOnItemLongClickListener().onItemLongClick(listView, fila, 0, 0);
        aceptar();

        assertEquals(Arrays.asList("Pan"), filas(lista));
        JSONArray escandallos = fichero(MainActivity.escandallosFile, "escandallos");
        assertEquals(1, escandallos.length());
        assertEquals("Pan", escandallos.getJSONObject(0).getString("nombre"));
        assertFalse(escandallos.toString().contains("Tarta"));
    }
}
