/*
 * Checks that launching creates each data file with its empty JSON document and shows an ad. The
 * three buttons must open the escandallos list, the glossary and the recipe editor, each with an
 * empty list and an ad. Launching again must keep files that already exist.
 */
package tormevik.escandallo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static tormevik.escandallo.Uso.*;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void arrancarPreparaLosFicherosYAbreLasTresAreas() {
        MainActivity main = arrancar();

        assertEquals("{\"escandallos\":[]}", leer(MainActivity.escandallosFile));
        assertEquals("{\"ingredientes\":[]}", leer(MainActivity.ingredientesFile));
        assertEquals("{\"recetas\":[]}", leer(MainActivity.recetarioFile));
        assertNotNull((AdView) main.findViewById(R.id.adView));

        // Buttons and their expected screens are paired by index.
        int[] botones = {R.id.escandallosBT, R.id.glosarioBT, R.id.recetaBT};
        Class<?>[] areas = {EscandalloActivity.class, GlosarioActivity.class, EditarRecetaActivity.class};
        for (int i = 0; i < botones.length; i++) {
            tocar(main, botones[i]);
            Activity area = siguiente(main);
            assertEquals(areas[i], area.getClass());
            assertEquals(View.VISIBLE, area.findViewById(android.R.id.empty).getVisibility());
            assertNotNull((AdView) area.findViewById(R.id.adView));
        }
    }

    @Test
    public void arrancarDeNuevoConservaLosDatos() {
        arrancar();
        LeerEscribir.writeLine(MainActivity.recetarioFile, "{\"recetas\":[{\"nombre\":\"Pan\"}]}", false);

        // The second launch finds the file already there, so prepararFichero leaves the written
        // recipe alone.
        arrancar();

        assertEquals("{\"recetas\":[{\"nombre\":\"Pan\"}]}", leer(MainActivity.recetarioFile));
    }
}
