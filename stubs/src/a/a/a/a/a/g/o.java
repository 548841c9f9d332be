package a.a.a.a.a.g;

/**
 * Small replacement for the outside crash-report SDK: the prompt settings that its service would
 * hand out (the service is not rebuilt). Both extra buttons of the prompt are shown.
 */
public class o {
	public boolean d = true;
	public boolean f = true;
}
