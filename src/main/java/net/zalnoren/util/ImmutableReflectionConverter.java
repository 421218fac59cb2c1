/*
 * XStream converter that writes and reads objects field by field through a ReflectionProvider and
 * accepts every type. Marshalling applies writeReplace and skips null fields. It expands implicit
 * collections into repeated item nodes, and when a field name repeats it tags that node with its
 * defining class. Unmarshalling reuses or creates the target and maps each child node to a field.
 * A node with no matching field becomes an item of an implicit collection, and readResolve runs at
 * the end. The Mapper supplies every name, alias and default type in both directions.
 */
package net.zalnoren.util;

import com.thoughtworks.xstream.alias.CannotResolveClassException;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.converters.reflection.SerializationMethodInvoker;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Reflection based converter for all types. Fields are written through the
 * {@link ReflectionProvider}, and items of implicit collections are gathered
 * into their collections while unmarshalling.
 */
public class ImmutableReflectionConverter implements Converter {

  private final Mapper mapper;
  private final ReflectionProvider reflectionProvider;
  private final SerializationMethodInvoker methodInvoker;
  public static int ic = 0;

  public ImmutableReflectionConverter(Mapper mapper, ReflectionProvider reflectionProvider) {
    this.mapper = mapper;
    this.reflectionProvider = reflectionProvider;
    methodInvoker = new SerializationMethodInvoker();
  }

  /**
   * Claims every type; XStream tries higher-priority converters first, so this one only receives
   * the types they decline.
   */
  public boolean canConvert(Class type) {
    return true; // reflection will address all fields
  }

  public void marshal(
    final Object item,
    final HierarchicalStreamWriter writer,
    final MarshallingContext context) {
    final Object source = methodInvoker.callWriteReplace(item);
    // When writeReplace returned another class, that class goes into the read-resolve attribute so
    // that newTarget can instantiate it.
    if (source.getClass() != item.getClass()) {
        writer.addAttribute(mapper.attributeForReadResolveField(), mapper.serializedClass(source.getClass()));
    }
    // Names already written as plain members; a repeated name, such as a same-named field from
    // another class in the hierarchy, makes writeMember add the defining-class attribute.
    final Set writtenNames = new HashSet();
    
    reflectionProvider.visitSerializableFields(source, new ReflectionProvider.Visitor() {

        public void visit(String fieldName, Class type, Class definedIn, Object value) {
            // Null fields produce no node at all, so on unmarshal they keep whatever value the new
            // instance has.
            if (value == null) { return; }

            Mapper.ImplicitCollectionMapping implicitCollectionMapping = mapper
                    .getImplicitCollectionDefForFieldName(source.getClass(), fieldName);
            if (implicitCollectionMapping != null) {
                final String itemFieldName = implicitCollectionMapping.getItemFieldName();
                // With an item name, each element becomes its own sibling node named after the
                // item, and no wrapper node is written.
                if (itemFieldName != null) {
                    Collection items = (Collection)value;
                    for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                        Object obj = iterator.next();
                        writeMember(itemFieldName, implicitCollectionMapping.getItemType(),
                                definedIn, obj);
                    }
                    return;
                }

                // Without an item name, the collection is converted directly under the current
                // node.
                context.convertAnother(value);
                return;
            }

            writeMember(fieldName, type, definedIn, value);
            // Recorded only after the write, so the first occurrence of a name carries no
            // defining-class attribute.
            writtenNames.add(fieldName);
        }

        private void writeMember(String fieldName, Class type, Class definedIn, Object value) {
            if (!mapper.shouldSerializeMember(definedIn, fieldName)) { return; }

            String serializedMember = mapper.serializedMember(definedIn, fieldName);
            writer.startNode(serializedMember);
            Class actualType = value.getClass();
            Class defaultType = mapper.defaultImplementationOf(type);
            // The class attribute is written only when the runtime class differs from the mapper's
            // default implementation of the declared type.
            if (!actualType.equals(defaultType)) {
                String serializedClass = mapper.serializedClass(actualType);
                writer.addAttribute(mapper.attributeForImplementationClass(), serializedClass);
            }
            if (writtenNames.contains(fieldName)) {
                String serializedClass = mapper.serializedClass(definedIn);
                writer.addAttribute(mapper.attributeForClassDefiningField(), serializedClass);
            }

            context.convertAnother(value);

            writer.endNode();
        }
    });
  }

  public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
    // Reuses the context's current object if there is one, otherwise instantiates the read-resolve
    // class, otherwise the required type.
    final Object result = newTarget(
      context,
      reader.getAttribute(mapper.attributeForReadResolveField()));
    SeenFields seenFields = new SeenFields();
    Map implicitCollections = null;

    while (reader.hasMoreChildren()) {
      reader.moveDown();

      // Turns the XML node name back into the Java field name, reversing any alias.
      String name = mapper.realMember(result.getClass(), reader.getNodeName());
      Class classDefiningField = definingClass(reader);
      // A node with no matching field in the result's class is treated as an implicit collection
      // item rather than an error.
      boolean fieldDeprecated = !reflectionProvider.fieldDefinedInClass(name, result.getClass());

      Class type = implClass(reader, fieldDeprecated, result, name, classDefiningField);
      // A null type means the node named no resolvable class, so that child is skipped.
      if (type != null) {
        Object value = context.convertAnother(result, type);
        if (fieldDeprecated) {
        	implicitCollections = collectItem(context, value, implicitCollections, result, name);
        } else {
          reflectionProvider.writeField(result, name, value, classDefiningField);
          // Each field may appear once per defining class; a second node for it throws
          // DuplicateFieldException.
          seenFields.add(classDefiningField, name);
        }
      }
      // Must pair with moveDown even for skipped children, or the reader loses its position.
      reader.moveUp();
    }
    return methodInvoker.callReadResolve(result);
  }

  private Map collectItem(UnmarshallingContext context, Object value,
		  Map implicitCollections, Object result, String name) {
	  // Finds the implicit collection field that accepts this item's runtime class and node name;
	  // when none does, the value is dropped.
	  String fieldName = mapper.getFieldNameForItemTypeAndName(context.getRequiredType(),
              value.getClass(), name);
      if (fieldName != null) {
          if (implicitCollections == null) {
              implicitCollections = new HashMap();
          }
          Collection collection = (Collection)implicitCollections.get(fieldName);
          // For the first item of a field, a new ArrayList is stored into the field and
          // remembered; later items append to it, so two item nodes give a two-element list.
          if (collection == null) {
              collection = new ArrayList();
              reflectionProvider.writeField(result, fieldName, collection, null);
              implicitCollections.put(fieldName, collection);
          }
          collection.add(value);
      }
	return implicitCollections;
  }

  private static class SeenFields {
    private Set names = new HashSet();

    public void add(Class definedIn, String fieldName) {
      // The key includes the defining class when it is known, e.g. "id [pkg.Base]", so same-named
      // fields from different classes do not collide.
      String uniqueKey = fieldName;
      if (definedIn != null) {
        uniqueKey += " [" + definedIn.getName() + "]";
      }
      if (names.contains(uniqueKey)) {
        throw new DuplicateFieldException(uniqueKey);
      }
      names.add(uniqueKey);
    }
  }

  private Class definingClass(HierarchicalStreamReader reader) {
    // Reads the attribute that marshal adds to repeated names; it is null when the attribute is
    // absent.
    String classAttribute = reader.getAttribute(mapper.attributeForClassDefiningField());
    return classAttribute == null ? null : mapper.realClass(classAttribute);
  }

  private Object newTarget(final UnmarshallingContext context, String readResolveName) {
    Object result = context.currentObject();
    if (result != null) { return result; }

    if (readResolveName != null) { return reflectionProvider.newInstance(mapper
      .realClass(readResolveName)); }

    return reflectionProvider.newInstance(context.getRequiredType());
  }

  private Class implClass(
    HierarchicalStreamReader reader,
    boolean fieldDeprecated,
    Object result,
    String name,
    Class classDefiningField) {

    String classAttribute = reader.getAttribute(mapper.attributeForImplementationClass());
    if (classAttribute != null) { return mapper.realClass(classAttribute); }

    // For unknown fields, the implicit collection's item type is tried first and then the node
    // name as a class name; failure returns null, so the caller skips the node.
    if (fieldDeprecated) {
      Class itemType = mapper.getItemTypeForItemFieldName(result.getClass(), name);
      if (itemType != null) { return itemType; }
      try {
        return mapper.realClass(reader.getNodeName());
      } catch (CannotResolveClassException e) {
        return null;
      }
    }

    // For a known field, the mapper's default implementation of the field's declared type is used.
    return mapper.defaultImplementationOf(reflectionProvider.getFieldType(
      result,
      name,
      classDefiningField));
  }

  /**
   * Thrown by SeenFields when the same field key appears twice within one object's XML.
   */
  public static class DuplicateFieldException extends ConversionException {
    
    private static final long serialVersionUID = -8169139478883012991L;
    public static boolean flag = false;

    public DuplicateFieldException(String msg) {
      super(msg);
    }
  }
}
