/*
 * Immutable holder for one set of settings: schema, Tidlength, Pwdlength, ExtraEncoding and the
 * isRandom and isTradeCent flags, each fixed by the constructor and read through its getter.
 */
package zenmeza.qpos.Controller;

/**
 * QPOS3_0_config.xml中一个corporation项目的配置
 */
public final class Configuration {

	private String schema;
	private int Tidlength;
	private boolean isRandom;
	private boolean isTradeCent;
	private String ExtraEncoding;
	private int Pwdlength;

	/**
	 * Values are stored as given: no nulls are rejected and no lengths are range-checked.
	 */
	public Configuration(String schema, int Tidlength, boolean isRandom, boolean isTradeCent,
			String ExtraEncoding, int Pwdlength) {
		this.schema = schema;
		this.Tidlength = Tidlength;
		this.isRandom = isRandom;
		this.isTradeCent = isTradeCent;
		this.ExtraEncoding = ExtraEncoding;
		this.Pwdlength = Pwdlength;
	}

	public String getSchema() {
		return schema;
	}

	public int getTidlength() {
		return Tidlength;
	}

	public boolean isRandom() {
		return isRandom;
	}

	public boolean isTradeCent() {
		return isTradeCent;
	}

	public String getExtraEncoding() {
		return ExtraEncoding;
	}

	public int getPwdlength() {
		return Pwdlength;
	}
}
