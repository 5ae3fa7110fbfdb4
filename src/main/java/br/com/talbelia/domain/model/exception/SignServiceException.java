package br.com.talbelia.domain.model.exception;

/**
 * Excecao lancada durante o processamento de assinatura.
 */
public class SignServiceException extends Exception {

	/** identificacao da versao */
	private static final long serialVersionUID = 1L;

	/**
	 * Cria uma nova excecao de servico de assinatura de arquivos.
	 * @param message descricao da excecao
	 */
	public SignServiceException(String message) {
		// Carries only the message; no cause is attached.
		super(message);
	}

	/**
	 * Cria uma nova excecao com base numa excecao existente
	 * @param cause excecao original
	 */
	public SignServiceException(Exception cause) {
		// Wraps the cause; the message becomes the cause's toString, or null without a cause.
		super(cause);
	}

}
