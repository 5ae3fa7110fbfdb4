package br.com.talbelia.domain.model.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acumula as mensagens de erro da validacao de um produto.
 */
public class Validator {

    /** Mensagens das regras que falharam. */
    private List<String> messages = new ArrayList<>();

    /**
     * Registra a mensagem quando a condicao de erro e verdadeira.
     * @param condition condicao de erro
     * @param message mensagem registrada quando a condicao e verdadeira
     * @return false quando a condicao e verdadeira, true caso contrario
     */
    public boolean that(boolean condition, String message) {
        if (condition) {
            messages.add(message);
            return false;
        }
        return true;
    }

    /**
     * Informa se alguma regra falhou.
     * @return {@link Boolean}
     */
    public boolean hasError() {
        return !messages.isEmpty();
    }

    /**
     * Mensagens das regras que falharam.
     * @return {@link List}
     */
    public List<String> getMessages() {
        return messages;
    }
}
