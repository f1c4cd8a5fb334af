/*
 * Fills bean objects from XML elements by reflection and turns beans back into JSON. attach reads,
 * for each field declared directly on the class, the element value named after that field. It
 * converts the value to the field's String or primitive type and swallows per-field errors. create
 * builds a new instance and passes it to attach. toJSON walks the public fields and turns the list
 * fields "shops", "tickets", "groups" and "banks" into arrays of recursively converted items.
 */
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
	public static <T> void attach(T ot, Node node, Class<?> clazz)
			throws Exception {
		// node must be an Element. Only fields declared directly on clazz are filled,
		// not inherited ones.
		Element element = (Element) node;
		// getDeclaredFields includes private fields, which setAccessible opens, but excludes
		// inherited ones.
		Field[] fields = clazz.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				String fieldtypeName = field.getType().getName();
				// The value is looked up by field name, so a bean field "price" reads the
				// element's "price" value.
				String s = XmlUtil.getString(element, field.getName());
				// An empty value leaves the field at whatever the bean already holds.
				if (s.equals("")) {
					// 如果string为空，那么使用默认值，不需要初始化
				} else {
					if (fieldtypeName.equals(String.class.getName())) {
						field.set(ot, s);
					} else if (fieldtypeName.equals(int.class.getName())) {
						// A bad number such as "abc" throws here; the empty catch below skips only
						// this field, and the loop continues with the next one.
						field.set(ot, Integer.parseInt(s));
					} else if (fieldtypeName.equals(float.class.getName())) {
						field.set(ot, Float.parseFloat(s));
					} else if (fieldtypeName.equals(double.class.getName())) {
						field.set(ot, Double.parseDouble(s));
					} else if (fieldtypeName.equals(boolean.class.getName())) {
						field.set(ot, Boolean.parseBoolean(s));
					} else if (fieldtypeName.equals(long.class.getName())) {
						field.set(ot, Long.parseLong(s));
					}
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * @desc:json解析实体类的反射工厂，未实现，始终返回null
	 *
	 */
	public static <T> T create(JSONObject jsonObject, Class<?> clazz) {

		// Always returns null; the arguments are ignored.
		return null;
	}

	/**
	 * @desc:将 Element 灌入新建的 Bean 对象
	 *
	 */
	public static <T> T create(Node node, Class<?> clazz)
			throws Exception {
		// Needs an accessible no-argument constructor on clazz.
		Object bean = clazz.newInstance();
		// The new instance is passed to attach with clazz, so fields declared on its superclasses
		// stay unset.
		attach(bean, node, clazz);
		return (T) bean;
	}

	/**
	 * @desc:把实体模式转换到json
	 *
	 */
	public static JSONObject toJSON(Object bean) {

		JSONObject json = new JSONObject();
		// getFields returns public fields only, including inherited ones.
		for (Field field : bean.getClass().getFields()) {

			try {
				String str = field.getName();

				// Each item is converted with toJSON in turn, so nested beans become nested
				// objects. A null list throws, and the catch then leaves this key out.
				if (str.equals("shops")) {
					JSONArray array = new JSONArray();
					List list = (List) field.get(bean);
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();) {
						Object item = iterator.next();
						array.put(toJSON(item));
					}
					json.put(str, array);
					continue;
				}
				if (str.equals("tickets")) {
					JSONArray array = new JSONArray();
					for (Iterator iterator = ((List) field
							.get(bean)).iterator(); iterator
							.hasNext();) {
						Object item = iterator.next();
						array.put(toJSON(item));
					}
					json.put(str, array);
					continue;
				}
				if (str.equals("groups")) {
					JSONArray array = new JSONArray();
					for (Iterator iterator = ((List) field
							.get(bean)).iterator(); iterator
							.hasNext();) {
						Object item = iterator.next();
						array.put(toJSON(item));
					}
					json.put(str, array);
					continue;
				}

				if (str.equals("banks")) {
					JSONArray array = new JSONArray();
					for (Iterator iterator = ((List) field
							.get(bean)).iterator(); iterator
							.hasNext();) {
						Object item = iterator.next();
						array.put(toJSON(item));
					}
					json.put(str, array);
					continue;
				}

				// Any other field is put as-is; org.json removes the key when the value is null.
				json.put(str, field.get(bean));
			} catch (Exception e) {

			}

		}

		return json;
	}
}
