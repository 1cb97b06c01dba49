/*
 * Immutable holder for one entry's name, the only field EscandalloAdapter lists and filters.
 */
package tormevik.escandallo;

public class Escandallo {

        private String nombre;

        public Escandallo(String nombre) {
            this.nombre = nombre;
        }

        public String getNombre() {
            return nombre;
        }

}
