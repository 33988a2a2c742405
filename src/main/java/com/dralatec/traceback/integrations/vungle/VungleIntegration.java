package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;
import com.vungle.publisher.VunglePub;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class VungleIntegration extends AdTracker {
	private static int opIndex = 0;
	private static int opCounter = 1;
	private static long seedKey = -4677926290029234229L;
	private static char[] charTable;

	static {
		try {
			char[] cipherText = new char[667];
			ByteBuffer.wrap("".getBytes("")).asCharBuffer().get(cipherText, 0, 667);
			charTable = cipherText;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public VungleIntegration(DralatecConnector connector) {
		super(connector);
	}

	@Override
	public final void setupListeners() {
		int zero = 0;
		int i = opIndex + 43;
		opCounter = i % 128;
		if (i % 2 == 0) {
		}
		if (!(listenIfClassExists(decode('\u2a93', 0, 46).intern())
				| listenIfClassExists(decode('\uff92', 46, 46).intern())
				| listenIfClassExists(decode('\u4f64', 92, 39).intern()))) {
			throw new RuntimeException(decode('\ud48d', 131, 19).intern());
		}
		int i2 = opCounter + 119;
		opIndex = i2 % 128;
		switch (i2 % 2 == 0 ? 1 : zero) {
			case 0: {
				int i3 = 78 / 0;
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void register() {
		int i = opIndex + 75;
		opCounter = i % 128;
		switch (i % 2 == 0 ? 1 : 0) {
			case 1:
				registerListeners(decode('\0', 6438, 52).intern());
				break;
			default:
				registerListeners(decode('\0', 150, 8).intern());
				break;
		}
		int i2 = opCounter + 67;
		opIndex = i2 % 128;
		switch (i2 % 2 != 0 ? 63 : 43) {
			case 43:
				break;
			default: {
				int length = ((Object[]) null).length;
				break;
			}
		}
	}

	@Override
	public final void destroy() {
		int zero = 0;
		int i = opCounter + 11;
		opIndex = i % 128;
		if (i % 2 != 0) {
		}
		unlistenForClass(decode('\u2a93', 0, 46).intern());
		unlistenForClass(decode('\uff92', 46, 46).intern());
		unlistenForClass(decode('\u4f64', 92, 39).intern());
		int i2 = opIndex + 21;
		opCounter = i2 % 128;
		switch (i2 % 2 == 0 ? 1 : zero) {
			case 1: {
				((VungleIntegration) null).superHashCode();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final String getAdId() {
		String adId = null;
		int i = opIndex + 77;
		opCounter = i % 128;
		int branch = i % 2 == 0 ? 35 : 68;
		try {
			switch (branch) {
				case 35:
					scanFieldsForUrl(null, VunglePub.getInstance(), 0);
					adId = cachedValue;
					break;
				default:
					scanFieldsForUrl(null, VunglePub.getInstance(), 0);
					adId = cachedValue;
					break;
			}
		} catch (Exception err) {
			getAgent().sendErrorForIntegration(decode('\ub047', 158, 24).intern(), decode('\0', 182, 25).intern(),
					getConnector().getConnectorDisplayName(), err);
			return adId;
		}
		int i2 = opCounter + 83;
		opIndex = i2 % 128;
		if (i2 % 2 != 0) {
		}
		return adId;
	}

	@Override
	public final void registerListeners(String nameSpace) {
		super.registerListeners(nameSpace);
		registerForEvent(new StringBuilder().append(EVENT_WEB_CHROME_CLIENT).append(decode('\u4b89', 207, 1).intern())
				.append(nameSpace).toString(), new LocalEvent() {
			@Override
			public final void onEvent(JSONObject json, Object... args) {
				VungleIntegration.this.handleWebEvent(json);
			}
		});
		int i = opIndex + 45;
		opCounter = i % 128;
		switch (i % 2 == 0 ? 0 : 1) {
			case 1:
				break;
			default: {
				((VungleIntegration) null).superHashCode();
				break;
			}
		}
	}

	private boolean listenIfClassExists(String className) {
		boolean result = false;
		int i = opIndex + 55;
		opCounter = i % 128;
		notFound: {
			switch (i % 2 == 0 ? 46 : 62) {
				case 62:
					switch (classExists(className) ? 38 : 2) {
						case 2:
							break notFound;
						default:
							getAgent().setupActivityListener(createJsonData(className, decode('\0', 150, 8).intern()));
							return true;
					}
				default: {
					boolean exists = classExists(className);
					((VungleIntegration) null).superHashCode();
					if (exists) {
						break;
					}
					break notFound;
				}
			}
			getAgent().setupActivityListener(createJsonData(className, decode('\0', 150, 8).intern()));
			return true;
		}
		int i2 = opIndex + 87;
		opCounter = i2 % 128;
		if (i2 % 2 == 0) {
		}
		return result;
	}

	private void unlistenForClass(String className) {
		int one = 1;
		int i = opCounter + 73;
		opIndex = i % 128;
		if (i % 2 != 0) {
		}
		switch (classExists(className) ? 1 : 0) {
			case 1: {
				int i2 = opIndex + 69;
				opCounter = i2 % 128;
				if (i2 % 2 == 0) {
				}
				getAgent().removeActivityListener(createJsonData(className, decode('\0', 150, 8).intern()));
				int i3 = opIndex + 95;
				opCounter = i3 % 128;
				switch (i3 % 2 != 0 ? 0 : one) {
					default:
						return;
				}
			}
			default:
				break;
		}
	}

	private static boolean classExists(String className) {
		boolean found = false;
		int i = opCounter + 21;
		opIndex = i % 128;
		int branch = i % 2 != 0 ? 19 : 42;
		exists: {
			try {
				switch (branch) {
					case 42:
						switch (Class.forName(className) != null ? 0 : 1) {
							case 1:
								break;
							default:
								break exists;
						}
						break;
					default: {
						Class<?> loaded = Class.forName(className);
						int length = ((Object[]) null).length;
						switch (loaded != null ? 18 : 23) {
							case 18:
								break exists;
							default:
								break;
						}
						break;
					}
				}
			} catch (Exception err) {
			}
			int i2 = opIndex + 61;
			opCounter = i2 % 128;
			if (i2 % 2 == 0) {
				return found;
			}
			return found;
		}
		int i3 = opIndex + 33;
		opCounter = i3 % 128;
		if (i3 % 2 == 0) {
		}
		return true;
	}

	@Override
	public final JSONObject createJsonData(String flavour, String version) {
		int i = opCounter + 111;
		opIndex = i % 128;
		JSONObject obj;
		done: {
			Throwable err;
			switch (i % 2 == 0 ? 0 : 1) {
				case 0:
					obj = super.createJsonData(flavour, version);
					try {
						obj.put(decode('\0', 208, 18).intern(), true);
						break done;
					} catch (JSONException e) {
						err = e;
						break;
					}
				default:
					obj = super.createJsonData(flavour, version);
					try {
						obj.put(decode('\0', 201, 9).intern(), true);
						break done;
					} catch (JSONException e) {
						err = e;
						break;
					}
			}
			LogUtils.LogError(decode('\ub047', 158, 24).intern(),
					new StringBuilder().append(decode('\uce48', 226, 29).intern()).append(err)
							.append(decode('\0', 255, 3).intern()).append(err.getLocalizedMessage()).toString());
		}
		int i2 = opCounter + 11;
		opIndex = i2 % 128;
		if (i2 % 2 != 0) {
		}
		return obj;
	}

	public final void handleWebEvent(JSONObject sdkParams) {
		int one = 1;
		int i = opCounter + 3;
		opIndex = i % 128;
		if (i % 2 != 0) {
		}
		JSONObject params = sdkParams.optJSONObject(EVENT_KEY_WCC_PARAMS);
		sdkParams.remove(EVENT_KEY_WCC_PARAMS);
		handled: switch (params != null ? 1 : 0) {
			case 0:
				break;
			default:
				if (params.optString(EVENT_KEY_WCC_METHOD_NAME).equals(WCC_METHOD_ON_JS_PROMPT)) {
					String message = params.optString(EVENT_KEY_WCC_MESSAGE);
					Exception err;
					failed: {
						String token;
						try {
							token = new JSONObject(message.substring(message.indexOf(decode('\0', 258, 1).intern())))
									.optString(decode('\0', 259, 6).intern());
							if (TextUtils.isEmpty(token)) {
								break;
							}
						} catch (Exception e) {
							err = e;
							break failed;
						}
						int i2 = opIndex + 31;
						opCounter = i2 % 128;
						int i3 = i2 % 2;
						try {
							switch (i3 == 0 ? 0 : one) {
								case 1:
									if (!decode('\0', 265, 5).intern().equals(token)) {
										break;
									}
									break handled;
								default:
									if (!decode('\0', 11098, 2).intern().equals(token)) {
										break;
									}
									break handled;
							}
							try {
								sdkParams.put(decode('\u829e', 270, 6).intern(), token);
								sdkParams.put(EVENT_KEY_CLICK_SOURCE, decode('\0', 276, 5).intern());
							} catch (JSONException e) {
							}
							handleClick(sdkParams);
							break;
						} catch (Exception e) {
							err = e;
						}
					}
					getAgent().sendErrorForIntegration(decode('\ub047', 158, 24).intern(), decode('\0', 281, 31).intern(),
							getConnector().getConnectorDisplayName(), err);
				}
				break;
		}
	}

	// Walks the SDK object graph (up to four levels deep) and caches the first non-null
	// string field found on an object held by a dagger Factory.
	private void scanFieldsForUrl(Object declaredParent, Object target, int recursiveLevel) {
		if (recursiveLevel != 4) {
			Field[] declaredFields;
			switch (recursiveLevel == 0 ? 1 : 0) {
				case 0: {
					Field[] fields = target.getClass().getDeclaredFields();
					Field[] publicFields = target.getClass().getFields();
					declaredFields = getAgent().combineFields(fields, publicFields);
					break;
				}
				default:
					declaredFields = target.getClass().getSuperclass().getDeclaredFields();
					break;
			}
			int length = declaredFields.length;
			int index = 0;
			while (true) {
				switch (index < length ? 0 : 1) {
					case 0: {
						int i = opIndex + 69;
						opCounter = i % 128;
						if (i % 2 == 0) {
						}
						Field declaredField = declaredFields[index];
						nextField: {
							Throwable err;
							logError: {
								checkCached: {
									String str;
									foundString: {
										checkNested: {
											try {
												declaredField.setAccessible(true);
												switch (declaredField.getType().equals(String.class) ? 84 : 19) {
													case 19:
														if (declaredField.get(target) instanceof WeakReference) {
															break;
														}
														break checkNested;
													default:
														if (cachedValue == null) {
															str = (String) declaredField.get(target);
															switch (str != null ? 1 : 49) {
																case 1:
																	break foundString;
																default:
																	break;
															}
														}
														break checkCached;
												}
											} catch (IllegalAccessException e) {
												err = e;
												break logError;
											}
											int i2 = opCounter + 121;
											opIndex = i2 % 128;
											int i3 = i2 % 2;
											try {
												switch (((WeakReference) declaredField.get(target)).get() != null ? 0 : 1) {
													case 0:
														scanFieldsForUrl(target, ((WeakReference) declaredField.get(target)).get(),
																recursiveLevel + 1);
														break checkCached;
													default:
														break;
												}
											} catch (IllegalAccessException e) {
												err = e;
												break logError;
											}
										}
										try {
											switch (declaredField.get(target) instanceof Object ? 44 : 88) {
												case 44:
													if (declaredField.get(target).getClass().getName()
															.startsWith(decode('\u6a2c', 312, 11).intern())) {
														scanFieldsForUrl(target, declaredField.get(target), recursiveLevel + 1);
													}
													break;
												default:
													break;
											}
											break checkCached;
										} catch (IllegalAccessException e) {
											err = e;
											break logError;
										}
									}
									int i4 = opCounter + 45;
									opIndex = i4 % 128;
									if (i4 % 2 != 0) {
									}
									parentCheck: switch (declaredParent != null ? 29 : 84) {
										case 84:
											break;
										default: {
											int i5 = opCounter + 71;
											opIndex = i5 % 128;
											int i6 = i5 % 2;
											if (i6 != 0) {
												boolean assignable = Factory.class.isAssignableFrom(declaredParent.getClass());
												((VungleIntegration) null).superHashCode();
												switch (assignable ? 51 : 95) {
													case 51:
														break;
													default:
														break parentCheck;
												}
											} else {
												switch (Factory.class.isAssignableFrom(declaredParent.getClass()) ? 0 : 1) {
													case 0:
														break;
													default:
														break parentCheck;
												}
											}
											int i7 = opIndex + 45;
											opCounter = i7 % 128;
											int i8 = i7 % 2;
											cachedValue = str;
											break;
										}
									}
								}
								if (cachedValue == null) {
									break nextField;
								}
								int i9 = opIndex + 9;
								opCounter = i9 % 128;
								if (i9 % 2 == 0) {
									int i10 = 89 / 0;
								}
								return;
							}
							LogUtils.LogError(decode('\ub047', 158, 24).intern(),
									new StringBuilder().append(decode('\uad3e', 323, 7).intern())
											.append(err.getLocalizedMessage()).toString());
						}
						index++;
						continue;
					}
					default:
						return;
				}
			}
		}
	}

	@Override
	public final void onActivityShown(Activity activity) {
		placementId = activity.getIntent().getStringExtra(decode('\u3c40', 330, 20).intern());
		ObjectField playBackData = getAgent().getObjectField(activity, new PlaybackDataChecker(this),
				new AgentFieldGetter(this), Arrays.asList(new String[]{decode('\ud1ec', 370, 21).intern()}), 7);
		boolean hasRewardPlayBack;
		switch (playBackData != null ? 24 : 43) {
			case 24: {
				String playBackJson = playBackData.getValue().toString();
				switch (playBackJson.contains(decode('\0', 350, 15).intern()) ? 71 : 57) {
					case 57:
						break;
					default: {
						int i = opIndex + 111;
						opCounter = i % 128;
						if (i % 2 == 0) {
						}
						String rewardPlayBack = playBackJson.substring(playBackJson.indexOf(decode('\0', 350, 15).intern())
								+ decode('\0', 350, 15).intern().length());
						if (rewardPlayBack.contains(decode('\0', 365, 1).intern())) {
							hasRewardPlayBack = rewardPlayBack.substring(0, rewardPlayBack.indexOf(decode('\0', 365, 1).intern()))
									.contains(decode('\0', 366, 4).intern());
							int i2 = opIndex + 123;
							opCounter = i2 % 128;
							if (i2 % 2 == 0) {
							}
							adType = hasRewardPlayBack ? Advertising.AdType.REWARDED_VIDEO : Advertising.AdType.VIDEO;
							adData = buildActivityJson(activity);
							return;
						}
						break;
					}
				}
				hasRewardPlayBack = false;
				break;
			}
			default:
				hasRewardPlayBack = false;
				break;
		}
		adType = hasRewardPlayBack ? Advertising.AdType.REWARDED_VIDEO : Advertising.AdType.VIDEO;
		adData = buildActivityJson(activity);
	}

	@Override
	public final JSONObject buildActivityJson(Activity activity) {
		final VungleIntegration mIntegration = this;
		ObjectField playBackData = getAgent().getObjectField(activity, new ActivityPlaybackChecker(), new FieldGetter() {
			@Override
			public final Field[] get(Object record) {
				return mIntegration.getAgent().getFields(record, true);
			}
		}, Arrays.asList(new String[]{decode('\ud1ec', 370, 21).intern()}), 7);
		JSONObject jsonData;
		switch (playBackData != null ? 0 : 1) {
			case 1:
				jsonData = null;
				break;
			default: {
				int i = opCounter + 47;
				opIndex = i % 128;
				if (i % 2 != 0) {
				}
				jsonData = extractAdData(playBackData);
				int i2 = opCounter + 57;
				opIndex = i2 % 128;
				if (i2 % 2 != 0) {
				}
				break;
			}
		}
		return jsonData;
	}

	@Override
	public final JSONObject buildWebViewJson(WebView webView) {
		final VungleIntegration mIntegration = this;
		ObjectField keyVunglePlayBackData = getAgent().getObjectField(webView, new WebViewPlaybackChecker(), new FieldGetter() {
			@Override
			public final Field[] get(Object record) {
				return mIntegration.getAgent().getFields(record, true);
			}
		}, Arrays.asList(new String[]{decode('\ud1ec', 370, 21).intern()}), 7);
		JSONObject json;
		// extract data from js-object
		if (keyVunglePlayBackData != null) {
			JSONObject playbackdata = (JSONObject) keyVunglePlayBackData.getValue();
			json = new JSONObject();
			filled: {
				try {
					json.put(EVENT_KEY_DESTINATION_URL, playbackdata.optString(decode('\0', 391, 14).intern()));
					json.put(decode('\0', 405, 7).intern(), playbackdata.optString(decode('\u711d', 412, 8).intern(), null));
					json.put(decode('\0', 420, 7).intern(), playbackdata.optString(decode('\uda32', 427, 15).intern(), null));
				} catch (JSONException err) {
					break filled;
				}
				int i = opIndex + 37;
				opCounter = i % 128;
				switch (i % 2 == 0 ? 1 : 0) {
					default:
						break;
				}
			}
			int i2 = opCounter + 57;
			opIndex = i2 % 128;
			if (i2 % 2 != 0) {
			}
		} else {
			json = null;
		}
		return json;
	}

	@Override
	public final String getCreativeId() {
		int i = opIndex + 29;
		opCounter = i % 128;
		if (i % 2 == 0) {
		}
		int i2 = opCounter + 41;
		opIndex = i2 % 128;
		if (i2 % 2 != 0) {
		}
		return null;
	}

	private JSONObject extractAdData(ObjectField<Object> playBackData) {
		JSONObject data = new JSONObject();
		try {
			Field[] fields = getAgent().combineFields(playBackData.getValue().getClass().getDeclaredFields(),
					playBackData.getValue().getClass().getSuperclass().getDeclaredFields());
			int length = fields.length;
			for (int index = 0; index < length; index++) {
				int i = opIndex + 75;
				opCounter = i % 128;
				Field field;
				if (i % 2 == 0) {
					field = fields[index];
					field.setAccessible(false);
					if (field.getType() != String.class) {
						continue;
					}
				} else {
					field = fields[index];
					field.setAccessible(true);
					if (field.getType() != String.class) {
						continue;
					}
				}
				int i2 = opIndex + 99;
				opCounter = i2 % 128;
				int i3 = i2 % 2;
				String param = (String) field.get(playBackData.getValue());
				if (param == null) {
					continue;
				}
				int i4 = opIndex + 63;
				opCounter = i4 % 128;
				int i5 = i4 % 2;
				boolean isUrl;
				if (param.startsWith(decode('\0', 642, 7).intern())) {
					isUrl = true;
				} else {
					int i6 = opCounter + 95;
					opIndex = i6 % 128;
					int i7 = i6 % 2;
					if (i7 != 0 ? param.startsWith(decode('\uc9a6', 10791, 97).intern())
							: param.startsWith(decode('\uc9a6', 649, 8).intern())) {
						isUrl = true;
					} else {
						isUrl = param.startsWith(decode('\0', 657, 9).intern());
					}
				}
				boolean isDestination;
				if (isUrl) {
					if (startsWithPrefix(param, decode('\0', 470, 13).intern())
							|| startsWithPrefix(param, decode('\uac9d', 483, 10).intern())) {
						isDestination = true;
					} else {
						int i8 = opCounter + 81;
						opIndex = i8 % 128;
						int i9 = i8 % 2;
						if (i9 != 0 ? startsWithPrefix(param, decode('\u8b1a', 13990, 65).intern())
								: startsWithPrefix(param, decode('\u8b1a', 493, 11).intern())) {
							isDestination = true;
						} else if (startsWithPrefix(param, decode('\ud683', 504, 11).intern())
								|| startsWithPrefix(param, decode('\0', 515, 19).intern())
								|| startsWithPrefix(param, decode('\0', 534, 11).intern())
								|| startsWithPrefix(param, decode('\uf305', 545, 11).intern())
								|| startsWithPrefix(param, decode('\u45b6', 556, 11).intern())
								|| startsWithPrefix(param, decode('\0', 567, 10).intern())
								|| startsWithPrefix(param, decode('\0', 577, 10).intern())
								|| startsWithPrefix(param, decode('\uf347', 587, 10).intern())) {
							isDestination = true;
						} else {
							int i10 = opIndex + 69;
							opCounter = i10 % 128;
							int i11 = i10 % 2;
							isDestination = startsWithPrefix(param, decode('\ub8e5', 597, 10).intern())
									|| startsWithPrefix(param, decode('\0', 607, 10).intern())
									|| startsWithPrefix(param, decode('\0', 617, 18).intern())
									|| startsWithPrefix(param, decode('\u270e', 635, 7).intern());
						}
					}
				} else {
					continue;
				}
				if (isDestination) {
					data.put(EVENT_KEY_DESTINATION_URL, param);
				} else {
					int i14 = opCounter + 73;
					opIndex = i14 % 128;
					int i15 = i14 % 2;
					data.put(EVENT_KEY_FINAL_URL, param);
				}
				String adId = getAgent().getQueryParameter(param, decode('\0', 442, 5).intern());
				if (TextUtils.isEmpty(adId)) {
					continue;
				}
				int i16 = opCounter + 53;
				opIndex = i16 % 128;
				int i17 = i16 % 2;
				if (i17 != 0) {
					data.put(EVENT_KEY_ADVERTISER_ID, adId);
					data.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
					int i18 = 32 / 0;
				} else {
					data.put(EVENT_KEY_ADVERTISER_ID, adId);
					data.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
				}
			}
		} catch (Exception err) {
			getAgent().sendErrorForIntegration(decode('\ub047', 158, 24).intern(), decode('\0', 447, 23).intern(),
					getConnector().getConnectorDisplayName(), err);
		}
		return data.length() > 0 ? data : null;
	}

	private static boolean startsWithPrefix(String str, String prefix) {
		int result = 0;
		if (!str.startsWith(new StringBuilder().append(decode('\0', 642, 7).intern()).append(prefix).toString())) {
			switch (!str.startsWith(new StringBuilder().append(decode('\uc9a6', 649, 8).intern()).append(prefix).toString())
					? 25 : 37) {
				case 25: {
					int i = opIndex + 91;
					opCounter = i % 128;
					if (i % 2 == 0) {
						switch (str.substring(str.indexOf(decode('\0', 5088, 0).intern()) >> 0).startsWith(prefix) ? 1 : 0) {
							case 1:
								break;
							default:
								return result != 0;
						}
						break;
					}
					if (!str.substring(str.indexOf(decode('\0', 666, 1).intern()) + 1).startsWith(prefix)) {
						return result != 0;
					}
					break;
				}
				default:
					break;
			}
		}
		int i2 = opCounter + 103;
		opIndex = i2 % 128;
		if (i2 % 2 == 0) {
			result = 1;
		}
		switch (result) {
			case 0: {
				int i3 = 49 / 0;
				result = 1;
				break;
			}
			default:
				result = 1;
				break;
		}
		return result != 0;
	}

	// Decodes a string stored in the shared char table.
	private static String decode(char key, int offset, int length) {
		int index = 0;
		int i = opIndex + 105;
		opCounter = i % 128;
		if (i % 2 == 0) {
		}
		char[] cArray = new char[length];
		int i2 = opIndex + 25;
		opCounter = i2 % 128;
		switch (i2 % 2 == 0 ? 1 : 0) {
			default:
				while (true) {
					switch (index < length ? 52 : 49) {
						case 49:
							return new String(cArray);
						default: {
							int i3 = opIndex + 123;
							opCounter = i3 % 128;
							if (i3 % 2 == 0) {
								cArray[index] = (char) (int) (charTable[offset >>> index] / (index % seedKey) / key);
								index += 103;
								continue;
							}
							cArray[index] = (char) (int) (charTable[offset + index] ^ index * seedKey ^ key);
							index++;
							continue;
						}
					}
				}
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable cause) throws T {
		throw (T) cause;
	}

	private int superHashCode() {
		return super.hashCode();
	}

	private static final class ActivityPlaybackChecker implements ObjectFieldChecker {
		private static int opIndex = 0;
		private static int opCounter = 1;
		private static char[] alphabet = {};
		private static char gridKey = '\u0002';

		@Override
		public final boolean check(ObjectField objectField) {
			boolean matched = true;
			if (objectField.getValue() != null) {
				int i = opCounter + 117;
				opIndex = i % 128;
				switch (i % 2 != 0 ? 19 : 71) {
					case 71:
						switch (objectField.getValue().toString()
								.startsWith(decode(5, "", (byte) 3).intern()) ? 1 : 0) {
							case 0:
								return false;
							default:
								break;
						}
						break;
					default:
						if (objectField.getValue().toString()
								.startsWith(decode(5, "", (byte) 2).intern())) {
							break;
						}
						return false;
				}
				int i2 = opIndex + 73;
				opCounter = i2 % 128;
				if (i2 % 2 == 0) {
					return matched;
				}
				return matched;
			}
			return false;
		}

		// Decodes a string by character pairs over a grid of the alphabet.
		private static String decode(int length, String encoded, byte shift) {
			char[] source;
			if (encoded != null) {
				int i = opIndex + 33;
				opCounter = i % 128;
				switch (i % 2 == 0 ? 1 : 0) {
					case 1: {
						source = encoded.toCharArray();
						int nullLength = ((Object[]) null).length;
						break;
					}
					default:
						source = encoded.toCharArray();
						break;
				}
			} else {
				source = null;
			}
			char[] table = alphabet;
			char key = gridKey;
			char[] result = new char[length];
			switch (length % 2 != 0 ? 0 : 1) {
				case 0: {
					int i2 = opCounter + 59;
					opIndex = i2 % 128;
					if (i2 % 2 != 0) {
					}
					length--;
					result[length] = (char) (source[length] - shift);
					break;
				}
				default:
					break;
			}
			switch (length > 1 ? 9 : 37) {
				case 9: {
					int i3 = opCounter + 75;
					opIndex = i3 % 128;
					int pos;
					if (i3 % 2 != 0) {
						pos = 1;
					} else {
						pos = 0;
					}
					while (pos < length) {
						int i4 = opIndex + 25;
						opCounter = i4 % 128;
						if (i4 % 2 == 0) {
						}
						char first = source[pos];
						char second = source[pos + 1];
						switch (first == second ? 0 : 1) {
							case 1: {
								int firstRow = CharGrid.rowOf(first, key);
								int firstColumn = CharGrid.columnOf(first, key);
								int secondRow = CharGrid.rowOf(second, key);
								int secondColumn = CharGrid.columnOf(second, key);
								switch (firstColumn == secondColumn ? 30 : 7) {
									case 30: {
										int shiftedFirstRow = CharGrid.shift(firstRow, key);
										int shiftedSecondRow = CharGrid.shift(secondRow, key);
										int firstIndex = CharGrid.indexAt(shiftedFirstRow, firstColumn, key);
										int secondIndex = CharGrid.indexAt(shiftedSecondRow, secondColumn, key);
										result[pos] = table[firstIndex];
										result[pos + 1] = table[secondIndex];
										break;
									}
									default: {
										if (firstRow == secondRow) {
											int shiftedFirstColumn = CharGrid.shift(firstColumn, key);
											int shiftedSecondColumn = CharGrid.shift(secondColumn, key);
											int firstIndex = CharGrid.indexAt(firstRow, shiftedFirstColumn, key);
											int secondIndex = CharGrid.indexAt(secondRow, shiftedSecondColumn, key);
											result[pos] = table[firstIndex];
											result[pos + 1] = table[secondIndex];
											break;
										}
										int firstIndex = CharGrid.indexAt(firstRow, secondColumn, key);
										int secondIndex = CharGrid.indexAt(secondRow, firstColumn, key);
										result[pos] = table[firstIndex];
										result[pos + 1] = table[secondIndex];
										break;
									}
								}
								break;
							}
							default:
								result[pos] = (char) (first - shift);
								result[pos + 1] = (char) (second - shift);
								break;
						}
						pos += 2;
						int i5 = opIndex + 115;
						opCounter = i5 % 128;
						if (i5 % 2 == 0) {
						}
					}
					break;
				}
				default:
					break;
			}
			return new String(result);
		}
	}

	private static final class WebViewPlaybackChecker implements ObjectFieldChecker {
		private static int opIndex = 0;
		private static int opCounter = 1;
		private static int shiftKey = 191;

		@Override
		public final boolean check(ObjectField objectField) {
			switch (JSONObject.class.isAssignableFrom(objectField.getField().getType()) ? 66 : 5) {
				case 5:
					break;
				default: {
					int i = opCounter + 109;
					opIndex = i % 128;
					if (i % 2 != 0) {
					}
					if (objectField.getValue() != null) {
						switch (((JSONObject) objectField.getValue())
								.has(decode(3, true, "", 14, 271).intern()) ? 0 : 1) {
							case 0: {
								int i2 = opCounter + 115;
								opIndex = i2 % 128;
								if (i2 % 2 != 0) {
								}
								return true;
							}
							default:
								break;
						}
					}
					break;
				}
			}
			return false;
		}

		// Decodes a string by shifting, rotating and optionally reversing its characters.
		private static String decode(int rotation, boolean reverse, String encoded, int length, int offset) {
			int reverseIndex = 0;
			char[] source;
			if (encoded != null) {
				int i = opCounter + 1;
				opIndex = i % 128;
				switch (i % 2 != 0 ? 95 : 59) {
					case 59:
						source = encoded.toCharArray();
						break;
					default: {
						source = encoded.toCharArray();
						int i2 = 62 / 0;
						break;
					}
				}
			} else {
				source = null;
			}
			char[] shifted = new char[length];
			int pos = 0;
			while (pos < length) {
				int i3 = opCounter + 3;
				opIndex = i3 % 128;
				if (i3 % 2 != 0) {
					shifted[pos] = (char) (offset / source[pos]);
					shifted[pos] >>= shiftKey;
					pos += 76;
					continue;
				}
				shifted[pos] = (char) (source[pos] + offset);
				shifted[pos] -= shiftKey;
				pos++;
			}
			if (rotation > 0) {
				int i4 = opIndex + 11;
				opCounter = i4 % 128;
				if (i4 % 2 == 0) {
					char[] copy = new char[length];
					System.arraycopy(shifted, 0, copy, 1, length);
					System.arraycopy(copy, 0, shifted, length * rotation, rotation);
					System.arraycopy(copy, rotation, shifted, 1, length - rotation);
				} else {
					char[] copy = new char[length];
					System.arraycopy(shifted, 0, copy, 0, length);
					System.arraycopy(copy, 0, shifted, length - rotation, rotation);
					System.arraycopy(copy, rotation, shifted, 0, length - rotation);
				}
			}
			char[] result;
			switch (reverse ? 1 : 0) {
				case 1:
					result = new char[length];
					for (; reverseIndex < length; reverseIndex++) {
						result[reverseIndex] = shifted[length - reverseIndex - 1];
					}
					break;
				default:
					result = shifted;
					break;
			}
			return new String(result);
		}
	}
}
