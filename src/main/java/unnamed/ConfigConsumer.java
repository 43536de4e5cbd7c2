package unnamed;

import java.util.Hashtable;

/**
 * Configuration consumer interface.
 */
public interface ConfigConsumer {

    /**
     * Applies the given properties.
     *
     * @param table property table with key and value.
     */
    void apply(Hashtable table);

}
