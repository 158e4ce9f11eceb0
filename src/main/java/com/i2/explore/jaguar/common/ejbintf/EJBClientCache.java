package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Gives the naming contexts through which clients reach the session bean homes, the remote ones
 * kept for reuse, one per server URL.
 */
public class EJBClientCache {

	/**
	 * The OpenEJB client factory, used for every remote URL.
	 */
	private static final String REMOTE_FACTORY = "org.apache.openejb.client.RemoteInitialContextFactory";

	/**
	 * Keyed by provider URL; entries are never removed, so one context per URL lives as long as
	 * the JVM.
	 */
	private static final Hashtable _contexts = new Hashtable();

	/**
	 * The context for a server: a remote one for a provider URL such as ejbd://127.0.0.1:4201, or,
	 * when the URL is null, the server JVM's own local context.
	 */
	public static synchronized Context getInitialContext(String providerURL, String j2eeServer) throws XDException {
		try {
			// A null URL means the local context, made anew on each call and never cached.
			if (providerURL == null)
				return new InitialContext();
			Context ctx = (Context) _contexts.get(providerURL);
			if (ctx == null) {
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, REMOTE_FACTORY);
				env.put(Context.PROVIDER_URL, providerURL);
				ctx = new InitialContext(env);
				// Cached only once it was made without a naming error.
				_contexts.put(providerURL, ctx);
			}
			return ctx;
		} catch (NamingException e) {
			throw new XDException(e);
		}
	}

	/**
	 * Looks up prefix + name in the context and returns it as the given home type.
	 */
	public static Object getJNDIObject(Context ctx, String name, String prefix, Class homeClass) throws XDException {
		try {
			// A bound object of another type becomes an XDException, the same as a failed lookup.
			return homeClass.cast(ctx.lookup(prefix + name));
		} catch (NamingException e) {
			throw new XDException(e);
		} catch (ClassCastException e) {
			throw new XDException(e);
		}
	}
}
