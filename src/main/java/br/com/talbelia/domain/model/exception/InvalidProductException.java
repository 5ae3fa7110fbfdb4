package br.com.talbelia.domain.model.exception;

/**
 * Excecao utilizada para notificar que o produto possui dados invalidos ou inconsistentes.
 */
public class InvalidProductException extends java.lang.Exception {

	/** id de serializacao da classe */
	private static final long serialVersionUID = 1L;

	/**
	 * Cria uma nova excecao de produto invalido.
	 * @param message descricao da excecao
	 */
	public InvalidProductException(String message) {
		// Checked exception, so callers must declare or handle inconsistent product data.
		super(message);
	}

}
