package stub;

/** Placeholder until the stand-in backend lands: keeps port 80 open. */
public class Server {
    public static void main(String[] args) throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(80, 50, java.net.InetAddress.getByName(args[0]));
        while (true) {
            s.accept().close();
        }
    }
}
