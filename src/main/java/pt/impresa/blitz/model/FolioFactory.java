/*
 * Builds folios from server descriptors. Each folio gets a fresh key, which fills it through
 * updateWith once and is then dropped.
 */
package pt.impresa.blitz.model;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.vo.FolioDescriptor;
import pt.impresa.blitz.utils.ModificationKey;

@Singleton
public class FolioFactory {

    @Inject
    public FolioFactory() {
    }

    /**
     * A new folio, not installed, holding what the descriptor says.
     */
    public Folio createFolio(FolioDescriptor descriptor) {
        ModificationKey key = new ModificationKey();
        Folio folio = new Folio(key, descriptor.id);
        // This key passes checkKey by identity. Once the method returns, only a key the library
        // model accepts can change the folio.
        folio.updateWith(key, descriptor);
        return folio;
    }
}
