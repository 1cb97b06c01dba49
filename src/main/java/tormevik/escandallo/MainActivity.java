package tormevik.escandallo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * The launcher. Sets the app-wide values that the other screens read, and opens the escandallos
 * list, the glossary and a new recipe.
 */
public class MainActivity extends AppCompatActivity {

    // Paths of the data files, in the app's files folder.
    public static String escandallosFile;
    public static String ingredientesFile;
    public static String recetarioFile;

    // IVA and margen de beneficios (percentages) that a new escandallo starts with.
    public static int iva = 10;
    public static int mb = 30;
    public static String simboloMoneda = "€";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        escandallosFile = prepararFichero("escandallos.json", "{\"escandallos\":[]}");
        ingredientesFile = prepararFichero("ingredientes.json", "{\"ingredientes\":[]}");
        recetarioFile = prepararFichero("recetario.json", "{\"recetas\":[]}");
    }

    /**
     * Every screen parses its file and saving edits the parsed document, so a missing file gets
     * its empty document. Returns the file's path.
     */
    private String prepararFichero(String nombre, String documentoVacio) {
        File file = new File(getFilesDir(), nombre);
        if (!file.exists()) {
            LeerEscribir.writeLine(file.getPath(), documentoVacio, false);
        }
        return file.getPath();
    }

    public void onClickEscandallosBT(View v) {
        startActivity(new Intent(this, EscandalloActivity.class));
    }

    public void onClickGlosarioBT(View v) {
        startActivity(new Intent(this, GlosarioActivity.class));
    }

    public void onClickRecetaBT(View v) {
        startActivity(new Intent(this, EditarRecetaActivity.class));
    }
}
