/*
 * Stand-in for the wallpaper server, the album host that the app names (www.wallpic.example),
 * which can't be had here: Jetty serving the files of a folder, range requests included, on
 * 127.0.0.1 at a free port. The folder holds what the server holds: wp_hdResource/<album path>/
 * with each album's index.xml, its sm_ thumbnails and their large images. The app reaches it
 * through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=port()), set by
 * whoever starts it.
 */
package wallpaperserver;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;

public class WallpaperServer {
	private final Server server;

	public WallpaperServer(File folder) throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ResourceHandler files = new ResourceHandler();
		files.setBaseResource(ResourceFactory.of(files).newResource(folder.toPath()));
		server.setHandler(files);
		server.start();
	}

	public int port() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		server.stop();
	}
}
