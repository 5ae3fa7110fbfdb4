/*
 * Substituto do executor de servico (wrapper de servico Windows em modo JVM), que nao roda aqui:
 * inicia o servico e faz a parada controlada na mesma JVM.
 */
package servicehost;

import br.com.talbelia.controller.StartService;
import br.com.talbelia.controller.StopService;

import java.io.IOException;

/**
 * Chama StartService.main, aguarda uma linha na entrada padrao (ou o fim da entrada) e chama
 * StopService.main.
 */
public class ServiceHost {

    public static void main(String[] args) throws IOException {
        StartService.main(args);
        int c;
        while ((c = System.in.read()) != -1 && c != '\n') {
            // aguarda o Enter
        }
        StopService.main(args);
    }
}
