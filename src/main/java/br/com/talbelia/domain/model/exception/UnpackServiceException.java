package br.com.talbelia.domain.model.exception;

/**
 * Excecao lancada durante o processo de descompactacao do arquivo
 */
public class UnpackServiceException extends java.lang.Exception {

	/** id de serializacao da classe */
	private static final long serialVersionUID = 1L;

	/**
	 * Cria uma nova excecao de servico de descompactacao de arquivos.
	 * @param message descricao da excecao
	 */
	public UnpackServiceException(String message) {
		// Checked exception that carries only a message, with no cause attached.
		super(message);
	}

}
