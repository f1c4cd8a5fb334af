package com.welvemex.common.util;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 内置的反射工厂类
 */
public class ReflectionFactory {

	/**
	 * @desc:将 Element 灌入 Bean 对象
	 *
	 */
	public static <T> void attach(T ot, Node paramNode, Class<?> paramClass)
			throws Exception {
		// paramNode must be an Element. Only fields declared directly on paramClass are filled,
		// not inherited ones.
		Element localElement = (Element) paramNode;
		Field[] fields = paramClass.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Field localField = fields[i];
			localField.setAccessible(true);
			try {
				String fieldtypeName = localField.getType().getName();
				String s = XmlUtil.getString(localElement, localField.getName());
				// A missing or empty value leaves the field at its current value.
				if (s.equals("")) {
					// 如果string为空，那么使用默认值，不需要初始化
				} else {
					// Only String, int, float, double, boolean and long are handled, and other
					// types are skipped. Parse errors are caught per field, so one bad value does
					// not stop the rest.
					if (fieldtypeName.equals(String.class.getName())) {
						localField.set(ot, s);
					} else if (fieldtypeName.equals(int.class.getName())) {
						localField.set(ot, Integer.parseInt(s));
					} else if (fieldtypeName.equals(float.class.getName())) {
						localField.set(ot, Float.parseFloat(s));
					} else if (fieldtypeName.equals(double.class.getName())) {
						localField.set(ot, Double.parseDouble(s));
					} else if (fieldtypeName.equals(boolean.class.getName())) {
						localField.set(ot, Boolean.parseBoolean(s));
					} else if (fieldtypeName.equals(long.class.getName())) {
						localField.set(ot, Long.parseLong(s));
					}
				}
			} catch (Exception localException) {

			}

		}

	}

	/**
	 * @desc:json解析实体类的反射工厂，未实现，始终返回null
	 *
	 */
	public static <T> T create(JSONObject paramJSONObject, Class<?> paramClass) {

		return null;
	}

	/**
	 * @desc:将 Element 灌入新建的 Bean 对象
	 *
	 */
	public static <T> T create(Node paramNode, Class<?> paramClass)
			throws Exception {
		// Needs an accessible no-argument constructor on paramClass.
		Object localObject = paramClass.newInstance();
		attach(localObject, paramNode, paramClass);
		return (T) localObject;
	}

	/**
	 * @desc:把实体模式转换到json
	 *
	 */
	public static JSONObject toJSON(Object paramObject) {

		JSONObject localJSONObject = new JSONObject();
		// getFields covers public fields only, inherited ones included.
		for (Field localField : paramObject.getClass().getFields()) {

			try {
				String str = localField.getName();

				// These four names are treated as lists of beans and converted recursively. A null
				// list throws, and the catch drops that field.
				if (str.equals("shops")) {
					JSONArray localJSONArray = new JSONArray();
					List localList = (List) localField.get(paramObject);
					for (Iterator localIterator = localList.iterator(); localIterator
							.hasNext();) {
						Object localObject1 = localIterator.next();
						localJSONArray.put(toJSON(localObject1));
					}
					localJSONObject.put(str, localJSONArray);
					continue;
				}
				if (str.equals("tickets")) {
					JSONArray localJSONArray = new JSONArray();
					for (Iterator localIterator = ((List) localField
							.get(paramObject)).iterator(); localIterator
							.hasNext();) {
						Object localObject1 = localIterator.next();
						localJSONArray.put(toJSON(localObject1));
					}
					localJSONObject.put(str, localJSONArray);
					continue;
				}
				if (str.equals("groups")) {
					JSONArray localJSONArray = new JSONArray();
					for (Iterator localIterator = ((List) localField
							.get(paramObject)).iterator(); localIterator
							.hasNext();) {
						Object localObject1 = localIterator.next();
						localJSONArray.put(toJSON(localObject1));
					}
					localJSONObject.put(str, localJSONArray);
					continue;
				}

				if (str.equals("banks")) {
					JSONArray localJSONArray = new JSONArray();
					for (Iterator localIterator = ((List) localField
							.get(paramObject)).iterator(); localIterator
							.hasNext();) {
						Object localObject1 = localIterator.next();
						localJSONArray.put(toJSON(localObject1));
					}
					localJSONObject.put(str, localJSONArray);
					continue;
				}

				// Other fields are put as-is. A null value removes the key in org.json.
				localJSONObject.put(str, localField.get(paramObject));
			} catch (Exception localException) {

			}

		}

		return localJSONObject;
	}
}
