/*
 * Generates, with ASM, the bytecode of a subclass of StatisticsCollector made for one provider
 * object's class, so that the generated class can copy statistics out of the provider and later
 * write them as XML without reflection. visitBegin opens the class and starts two methods,
 * collectStatistics(Object) and outputXmlStatistics(StringBuilder). Later calls to visitField,
 * visitGetter and visitStatisticProviderBegin then add public fields and append matching code to
 * both methods, and visitEnd closes the methods, adds a constructor and stores the finished bytes.
 * The ClassWriter and the two open MethodVisitors are state shared by these calls, so visitBegin
 * must come first and visitEnd last. In the generated collectStatistics, local 2 holds the cast
 * provider and locals 3 to 6 are scratch reused by every appended block; in outputXmlStatistics,
 * local 1 is the StringBuilder and local 2 a loop index.
 */
package com.galtetix.ts.classloader;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Class for producing bytecode compliant with {@link StatisticsCollector}
 * 
 *
 */
public class StatisticsCollectorGenerator implements StatsTraversalVisitor,Opcodes
{   



	/**
	 * Dotted binary name of the base class that every generated collector extends; the slash form
	 * below is what the emitted bytecode references.
	 */
	public static final String STATISTICS_COLLECTOR_CLASSNAME = "com.galtetix.ts.classloader.StatisticsCollector";
    /**
     * ASM expects internal names with slashes, as in
     * com/galtetix/ts/classloader/StatisticsCollector.
     */
    public static final String STATISTICS_COLLECTOR_CLASS = STATISTICS_COLLECTOR_CLASSNAME.replace('.', '/');    
	/**
	 * Descriptor of String. Object-typed statistics are held in the collector as String, so this
	 * descriptor replaces theirs when collector fields are declared and when output code is
	 * chosen.
	 */
	private static final String JAVA_LANG_STRING_DESCRIPTOR = "Ljava/lang/String;";
	/**
	 * Descriptor of String[]; arrays of other object types are held in the collector in this form,
	 * one toString result per element.
	 */
	private static final String JAVA_LANG_STRING_ARRAY_DESCRIPTOR = "[Ljava/lang/String;";
	/**
	 * Descriptor of StatisticsCollector, used for fields that hold the collector of a nested
	 * statistics provider and, with a leading '[', for arrays of them.
	 */
	private static final String STATISTICS_COLLECTOR_CLASS_DESC = "Lcom/galtetix/ts/classloader/StatisticsCollector;";
	/**
	 * Slash-separated name of StatisticsSampler, called with INVOKEINTERFACE around the collection
	 * of nested providers that implement it.
	 */
	private static final String JAVA_LANG_STATISTICS_SAMPLER_NAME = "com/galtetix/ts/monitoragent/epds/debug/StatisticsSampler";
	/**
	 * Writer for the one collector class being built; visitBegin creates it and visitEnd turns it
	 * into bytes.
	 */
	ClassWriter cw;
	MethodVisitor collectStatisticsMethodVisitor;
	/**
	 * Slash-separated name of the generated class, e.g. a/b/Counter_statisticsCollector for
	 * provider class a.b.Counter; it is the owner of every GETFIELD, PUTFIELD and helper call made
	 * on the collector object.
	 */
	String statisticsCollectorClassName;
	/**
	 * Slash-separated name of the provider class, used as owner when the generated code reads
	 * provider fields or calls provider getters, and as the CHECKCAST target.
	 */
	String providerClassName;
	/**
	 * Element name that the generated getElementName returns.
	 */
	String providerClassSimpleName;
	/**
	 * Body of collectStatistics(Object) under construction; visit calls append to it until
	 * visitEnd finishes it.
	 */
	MethodVisitor collectMv;
	/**
	 * Body of outputXmlStatistics(StringBuilder) under construction, extended in step with
	 * collectMv so that each collected value has matching output code.
	 */
	MethodVisitor outputXmlMv;
	/**
	 * Bytes of the finished class, set only by visitEnd and null before it.
	 */
	private byte[] collectorClassArray;
	
	/**
	 * Returns the generated class contents as byte[]
	 * @return generated {@link StatisticsCollector} class bytes
	 */
	public byte[] getCollectorClassArray() {
		return collectorClassArray;
	}

	/**
	 * Starts a new collector class for the provider's runtime class and replaces the writer and
	 * both method visitors. The element name defaults to the class's simple name, and a
	 * TsStatisticProvider annotation with a non-empty value replaces it. For example, class
	 * a.b.Counter annotated with value Hits gets element name Hits, while the generated class is
	 * still named a/b/Counter_statisticsCollector.
	 */
	public void visitBegin(Object provider)
	{
		Class<?> providerClass = provider.getClass();
		providerClassName = providerClass.getName().replace('.', '/');
		providerClassSimpleName = providerClass.getSimpleName();
		TsStatisticProvider providerAnnotation = providerClass.getAnnotation(TsStatisticProvider.class);
		if(providerAnnotation != null)
		{
			String alternateSimpleName = providerAnnotation.value();
			if(alternateSimpleName!=null && alternateSimpleName.length() != 0)
				providerClassSimpleName = alternateSimpleName;
		}
		
		// Appending a suffix to the provider's own slash name puts the collector in the same
		// package as the provider.
		statisticsCollectorClassName = providerClassName + "_statisticsCollector";
		// COMPUTE_FRAMES makes ASM compute stack map frames and the maximum stack and locals
		// itself, so methods here can end with visitMaxs(0, 0).
		cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
		// Public class, class file version 1.5, superclass StatisticsCollector, no interfaces.
		cw.visit(Opcodes.V1_5, ACC_PUBLIC + ACC_SUPER, statisticsCollectorClassName, null, STATISTICS_COLLECTOR_CLASS, null);
		// Both method bodies stay open after this and are extended by every later visit call.
		collectMv = codegenCollectStatisticsMethodStart(cw, providerClassName);
		outputXmlMv = codegenOutputXmlMethodStart();
		// The element name is the provider simple name unless the annotation overrides it
		codegenGetElementName(providerClassSimpleName);
	}


	/**
	 * Emits getElementName() returning the given name as a string constant; one stack slot and one
	 * local (this) are enough.
	 */
	private void codegenGetElementName(String elementName)
	{
		MethodVisitor getElementName_mv = cw.visitMethod(ACC_PUBLIC, "getElementName", "()Ljava/lang/String;", null, null);
		getElementName_mv.visitCode();
		getElementName_mv.visitLdcInsn(elementName);
		getElementName_mv.visitInsn(ARETURN);
		getElementName_mv.visitMaxs(1, 1);
		getElementName_mv.visitEnd();
	}

	

	/**
	 * Handles one plain statistic field of the provider, with collection code that copies it and
	 * output code that writes it. The descriptor is computed from the field type, e.g. int gives
	 * I, long[] gives [J, and java.util.Date gives Ljava/util/Date;.
	 */
	public void visitField(Field field, Object provider) {
		Class<?> fieldType = field.getType();
		String fieldName = field.getName();
		String fieldDescriptor = Type.getDescriptor(fieldType);
		String fieldTypeInternal = Type.getInternalName(fieldType);
		// Collection must get the real descriptor so the generated GETFIELD matches the provider's
		// field; the descriptor is rewritten only after that.
		doGenerateCollectMethod(field,fieldName,fieldName, fieldDescriptor);
		// Object values sit in the collector as String, so output code has to address the field as
		// String or String[]: Ljava/util/Date; becomes Ljava/lang/String; and [Ljava/util/Date;
		// becomes [Ljava/lang/String;.
		if(fieldDescriptor.charAt(0)== 'L')
			fieldDescriptor = JAVA_LANG_STRING_DESCRIPTOR;
		else if (fieldDescriptor.startsWith("[L"))
			fieldDescriptor = "[" + JAVA_LANG_STRING_DESCRIPTOR;
		
		doGenerateOutputXmlMethod(fieldName,fieldName,fieldDescriptor,fieldTypeInternal);
	}

	/**
	 * Declares the collector field for one statistic and appends to collectStatistics the code
	 * that fills it from the provider in local 2, either with GETFIELD on a Field or by calling a
	 * no-argument getter. The first descriptor character picks the path. fieldOrMethodName is what
	 * is read on the provider, and fieldName is the field written on the collector.
	 */
	private void doGenerateCollectMethod(Member fieldOrMethod,
			String fieldOrMethodName, String fieldName, String fieldDescriptor) {
		boolean isMember = fieldOrMethod instanceof Field;
		int typeLookup = fieldDescriptor.charAt(0);
		
		switch (typeLookup) {
			// Primitive case. Pushing this and then the provider, and reading the value, leaves
			// this and the value on the stack, so PUTFIELD stores it into a collector field with
			// the same name and descriptor. F and D are not listed, and in the default case they
			// match no branch, so float and double get neither field nor code.
			case 'S': case 'I': case 'C': case 'B': case 'J': case 'Z':
				cw.visitField(ACC_PUBLIC, fieldName, fieldDescriptor, null, null).visitEnd();
				collectMv.visitVarInsn(ALOAD,  0);
				collectMv.visitVarInsn(ALOAD,  2);
				if(isMember) {
					collectMv.visitFieldInsn(GETFIELD, providerClassName, fieldOrMethodName, fieldDescriptor);
				} else {
					collectMv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldOrMethodName, "()" + fieldDescriptor);
				}
				collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
			break;
			
			default:
				// A String value is copied by reference, and a null String stays null in the
				// collector.
				if(fieldDescriptor.equals(JAVA_LANG_STRING_DESCRIPTOR))
				{
					cw.visitField(ACC_PUBLIC, fieldName, fieldDescriptor, null, null).visitEnd();
					collectMv.visitVarInsn(ALOAD,  0);
					collectMv.visitVarInsn(ALOAD,  2);
					if(isMember) {
						collectMv.visitFieldInsn(GETFIELD, providerClassName, fieldOrMethodName, fieldDescriptor);
					} else {
						collectMv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldOrMethodName, "()" + fieldDescriptor);
					}
					collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				}
				else if(typeLookup == 'L')
				{
					cw.visitField(ACC_PUBLIC, fieldName, JAVA_LANG_STRING_DESCRIPTOR, null, null).visitEnd();
					
					collectMv.visitVarInsn(ALOAD,  2);
					if(isMember) {
						collectMv.visitFieldInsn(GETFIELD, providerClassName, fieldOrMethodName, fieldDescriptor);
					} else {
						collectMv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldOrMethodName, "()" + fieldDescriptor);
					}
					Label label7 = new Label();
					collectMv.visitJumpInsn(IFNULL, label7);
					collectMv.visitVarInsn(ALOAD,  0);
					collectMv.visitVarInsn(ALOAD,  2);
					if(isMember) {
						collectMv.visitFieldInsn(GETFIELD, providerClassName, fieldOrMethodName, fieldDescriptor);
					} else {
						collectMv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldOrMethodName, "()" + fieldDescriptor);
					}
					collectMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;");
					collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_DESCRIPTOR);
					Label label8 = new Label();
					collectMv.visitJumpInsn(GOTO, label8);
					collectMv.visitLabel(label7);
					// ASM skips these frame calls because the writer uses COMPUTE_FRAMES and
					// derives the frames from the code itself.
					collectMv.visitFrame(Opcodes.F_APPEND, 1, new Object[] {providerClassName}, 0, null);
					collectMv.visitVarInsn(ALOAD, 0);
					collectMv.visitLdcInsn("");
					collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_DESCRIPTOR);
					collectMv.visitLabel(label8);
					collectMv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
				}
				else if(typeLookup == '[')
				{
					// Array case: the array is read once here and kept in local 3 for the null
					// check, the length check and the copy.
					collectMv.visitVarInsn(ALOAD, 2);
					if(isMember) {
						collectMv.visitFieldInsn(GETFIELD, providerClassName, fieldOrMethodName, fieldDescriptor);
					} else {
						collectMv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldOrMethodName, "()" + fieldDescriptor);
					}
					
					typeLookup = fieldDescriptor.charAt(1);
					boolean isArrayOfLongs = false,
						    isArrayOfShorts = false, isArrayOfBytes = false,
						    isArrayOfChars = false, isArrayOfBooleans = false,
						    isArrayOfStrings = false;

					// The || chain stops at the first match, and each assignment records which
					// element type matched. int has no flag, so an int array leaves every flag
					// false and falls to the EMPTY_INT_ARRAY default below. String[] reaches the
					// last test because its L matches none of the earlier ones, and other object
					// arrays fail every test and go to the next branch.
					if((isArrayOfLongs = typeLookup == 'J')
						||(typeLookup == 'I')
						||(isArrayOfShorts = typeLookup == 'S')
						||(isArrayOfChars = typeLookup == 'C')
						||(isArrayOfBytes = typeLookup == 'B')
						||(isArrayOfBooleans = typeLookup == 'Z')
						||(isArrayOfStrings = fieldDescriptor.equals(JAVA_LANG_STRING_ARRAY_DESCRIPTOR)))
					{
						// Primitive and String arrays keep the provider's array type. An array
						// that is not null and has a length above zero is cloned, so later writes
						// to the provider's array do not change the collected copy. A null or
						// empty array becomes a shared empty constant of StatisticsCollector.
						cw.visitField(ACC_PUBLIC, fieldName, fieldDescriptor, null, null).visitEnd();
						collectMv.visitVarInsn(ASTORE, 3);
						collectMv.visitVarInsn(ALOAD, 3);
						Label label3 = new Label();
						collectMv.visitJumpInsn(IFNULL, label3);
						collectMv.visitVarInsn(ALOAD, 3);
						collectMv.visitInsn(ARRAYLENGTH);
						collectMv.visitJumpInsn(IFLE, label3);
						collectMv.visitVarInsn(ALOAD, 0);
						collectMv.visitVarInsn(ALOAD, 3);
						// Arrays inherit clone from Object, so the result is typed Object and must
						// be cast back to the array type before PUTFIELD.
						collectMv.visitMethodInsn(INVOKEVIRTUAL, fieldDescriptor, "clone", "()Ljava/lang/Object;");
					
						collectMv.visitTypeInsn(CHECKCAST, fieldDescriptor);
						collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						Label label5 = new Label();
						collectMv.visitJumpInsn(GOTO, label5);
						collectMv.visitLabel(label3);
						collectMv.visitFrame(Opcodes.F_APPEND, 2, new Object[] { providerClassName, fieldDescriptor }, 0, null);
						collectMv.visitVarInsn(ALOAD, 0);
						// Takes the empty constant that matches the element type, e.g. [J takes
						// EMPTY_LONG_ARRAY; the final else covers int arrays.
						if(isArrayOfLongs)
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_LONG_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
						else if (isArrayOfBooleans)
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_BOOLEAN_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
						else if (isArrayOfShorts)
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_SHORT_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
						else if (isArrayOfChars)
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_CHAR_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
						else if (isArrayOfBytes)
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_BYTE_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
						else if (isArrayOfStrings)
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_STRING_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
						else
						{
							collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_INT_ARRAY", fieldDescriptor);
							collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
						}
					
						collectMv.visitLabel(label5);
						collectMv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
					}
					else if(typeLookup == 'L')
					{
						// Other object arrays become a new String[] of the same length, where each
						// element is replaced by its toString, or by the empty string when it is
						// null. For example, an array holding one value and one null gives two
						// entries: the value's text and "". A null or empty array takes
						// EMPTY_STRING_ARRAY.
						cw.visitField(ACC_PUBLIC, fieldName, JAVA_LANG_STRING_ARRAY_DESCRIPTOR, null, null).visitEnd();
						collectMv.visitVarInsn(ASTORE, 3);
						collectMv.visitVarInsn(ALOAD, 3);
						Label label3 = new Label();
						collectMv.visitJumpInsn(IFNULL, label3);
						collectMv.visitVarInsn(ALOAD, 3);
						collectMv.visitInsn(ARRAYLENGTH);
						collectMv.visitJumpInsn(IFLE, label3);
						collectMv.visitVarInsn(ALOAD, 0);
						collectMv.visitVarInsn(ALOAD, 3);
						collectMv.visitInsn(ARRAYLENGTH);
						collectMv.visitTypeInsn(ANEWARRAY, "java/lang/String");
						collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_ARRAY_DESCRIPTOR);
						collectMv.visitInsn(ICONST_0);
						// Local 4 is the index. The jump goes straight to the test at startOfLoop,
						// so the body runs only while index < length.
						collectMv.visitVarInsn(ISTORE, 4);
						Label startOfLoop = new Label();
						collectMv.visitJumpInsn(GOTO, startOfLoop);

						Label label6 = new Label();
						collectMv.visitLabel(label6);

						collectMv.visitFrame(Opcodes.F_APPEND, 2, new Object[] {"[Ljava/lang/Object;", Opcodes.INTEGER}, 0, null);
						collectMv.visitVarInsn(ALOAD, 3);
						collectMv.visitVarInsn(ILOAD, 4);
						collectMv.visitInsn(AALOAD);
						// Local 5 holds the current element, so it is read from the array once per
						// iteration.
						collectMv.visitVarInsn(ASTORE, 5);
						collectMv.visitVarInsn(ALOAD, 5);
						Label label8 = new Label();
						collectMv.visitJumpInsn(IFNULL, label8);
						collectMv.visitVarInsn(ALOAD, 0);
						collectMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_ARRAY_DESCRIPTOR);
						collectMv.visitVarInsn(ILOAD, 4);
						collectMv.visitVarInsn(ALOAD, 5);
						collectMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Object", "toString", "()Ljava/lang/String;");
						collectMv.visitInsn(AASTORE);
						Label label9 = new Label();
						collectMv.visitJumpInsn(GOTO, label9);
						collectMv.visitLabel(label8);
						collectMv.visitFrame(Opcodes.F_APPEND, 1, new Object[] { "java/lang/Object" }, 0, null);
						collectMv.visitVarInsn(ALOAD, 0);
						collectMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_ARRAY_DESCRIPTOR);
						collectMv.visitVarInsn(ILOAD, 4);
						collectMv.visitLdcInsn("");
						collectMv.visitInsn(AASTORE);
						collectMv.visitLabel(label9);
						collectMv.visitFrame(Opcodes.F_CHOP, 1, null, 0, null);
						collectMv.visitIincInsn(4, 1);
						collectMv.visitLabel(startOfLoop);
						collectMv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
						collectMv.visitVarInsn(ILOAD, 4);
						collectMv.visitVarInsn(ALOAD, 3);
						collectMv.visitInsn(ARRAYLENGTH);
						collectMv.visitJumpInsn(IF_ICMPLT, label6);
						Label label10 = new Label();
						collectMv.visitJumpInsn(GOTO, label10);
						// Reached when the source array is null or has length zero.
						collectMv.visitLabel(label3);
						collectMv.visitFrame(Opcodes.F_CHOP, 1, null, 0, null);
						collectMv.visitVarInsn(ALOAD, 0);
						collectMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_STRING_ARRAY", JAVA_LANG_STRING_ARRAY_DESCRIPTOR);
						collectMv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_ARRAY_DESCRIPTOR);
						collectMv.visitLabel(label10);
						collectMv.visitFrame(Opcodes.F_CHOP, 1, null, 0, null);
					}
				}
			break;
		}
	}

	/**
	 * Works like visitField but reads the statistic through a no-argument getter. Both the
	 * collector field and the XML element take the getter's own name, e.g. getHits gives a field
	 * and an element named getHits.
	 */
	public void visitGetter(Method getter, Object provider) 
	{
		Class<?> fieldType = getter.getReturnType();
		final String getterName = getter.getName();
		final String fieldName = getterName;
		String fieldDescriptor = Type.getDescriptor(fieldType);
		String fieldTypeInternal = Type.getInternalName(fieldType);
		
		// The real return type goes in first, so the generated call has descriptor
		// ()Ljava/util/Date; and not the String form used for output.
		doGenerateCollectMethod(getter, getterName, fieldName, fieldDescriptor);
		if(fieldDescriptor.charAt(0)== 'L')
			fieldDescriptor = JAVA_LANG_STRING_DESCRIPTOR;
		else if (fieldDescriptor.startsWith("[L"))
			fieldDescriptor = "[" + JAVA_LANG_STRING_DESCRIPTOR;
		
		doGenerateOutputXmlMethod(getterName,fieldName,fieldDescriptor,fieldTypeInternal);
	}
	/**
	 * Handles a field that holds a nested statistics provider, or an array of them. The collector
	 * gets a StatisticsCollector field, or an array field, with the same name. Collection fills it
	 * with the nested object's own collector, and output writes that collector's XML between a
	 * start tag and an end tag. Returns false in every case.
	 */
	public boolean visitStatisticProviderBegin(Field field, Object provider, boolean isArray) {
		String fieldDescriptor = Type.getDescriptor(field.getType());
		String fieldName = field.getName();
		
		if(isArray)
		{
			cw.visitField(ACC_PUBLIC, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC, null, null).visitEnd();
			doGenerateCollectForStatisticsProviderArray(field, fieldName);
			doGenerateOutputXmlForStatisticsProviderArray(fieldName);
		}
		else
		{
			cw.visitField(ACC_PUBLIC, fieldName, STATISTICS_COLLECTOR_CLASS_DESC, null, null).visitEnd();
			doGenerateCollectForStatisticsProvider(field,fieldName,fieldDescriptor);
			doGenerateOutputXmlForStatisticsProvider(fieldName);
		}
		return false;
	}
	/**
	 * Appends code that reads the nested provider into local 3. When it is not null, the code
	 * stores StatisticsCollector.getStatisticsCollectorForObject(value) in the collector field and
	 * has that collector collect from the value. A null provider skips all of this and leaves the
	 * field as it was: null on a fresh collector, or the collector from an earlier
	 * collectStatistics call.
	 */
	private void doGenerateCollectForStatisticsProvider(
			Member fieldOrMethod, String fieldName, String fieldDescriptor) 
	{
		MethodVisitor mv = this.collectMv;
		mv.visitVarInsn(ALOAD,2);
		if(fieldOrMethod instanceof Field)
			mv.visitFieldInsn(GETFIELD, providerClassName, fieldName,fieldDescriptor);
		else
			mv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldName,"()" + fieldDescriptor);
		mv.visitVarInsn(Opcodes.ASTORE, 3);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		Label l1 = new Label();
		mv.visitJumpInsn(IFNULL, l1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		mv.visitMethodInsn(INVOKESTATIC, STATISTICS_COLLECTOR_CLASS, "getStatisticsCollectorForObject", "(Ljava/lang/Object;)" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, STATISTICS_COLLECTOR_CLASS_DESC);
		
		mv.visitVarInsn(ALOAD, 3);
		// A provider that implements StatisticsSampler is bracketed by sampleStatistics before its
		// collection and sampleComplete after it; local 4 keeps the cast reference for both calls.
		mv.visitTypeInsn(INSTANCEOF, JAVA_LANG_STATISTICS_SAMPLER_NAME);
		Label elseStmt = new Label();
		mv.visitJumpInsn(IFEQ, elseStmt);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitTypeInsn(CHECKCAST, JAVA_LANG_STATISTICS_SAMPLER_NAME);
		mv.visitVarInsn(Opcodes.ASTORE, 4);
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKEINTERFACE, JAVA_LANG_STATISTICS_SAMPLER_NAME, "sampleStatistics", "()V");
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "collectStatistics", "(Ljava/lang/Object;)V");
		mv.visitVarInsn(ALOAD, 4);
		mv.visitMethodInsn(INVOKEINTERFACE, JAVA_LANG_STATISTICS_SAMPLER_NAME, "sampleComplete", "()V");
		mv.visitJumpInsn(GOTO, l1);
		// A provider that is not a sampler is collected without the bracket.
		mv.visitLabel(elseStmt);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "collectStatistics", "(Ljava/lang/Object;)V");
		
		mv.visitLabel(l1);
		mv.visitFrame(Opcodes.F_APPEND, 1, new Object[] {providerClassName}, 0, null);
	}
	
	
	/**
	 * Appends code that turns an array of nested providers into an array of collectors of the same
	 * length. Each element that is not null gets its own collector and is collected, with the
	 * sampler bracket if it implements StatisticsSampler. Each null element gets a NullCollector
	 * built with the empty string, so every slot holds a collector. A null or empty array becomes
	 * EMPTY_COLLECTOR_ARRAY.
	 */
	private void doGenerateCollectForStatisticsProviderArray(
			Member fieldOrMethod, String fieldName) {
		MethodVisitor mv = this.collectMv;
		mv.visitVarInsn(ALOAD,2);
		// The read descriptor comes from the member itself: the return type for a getter, the
		// field type for a field.
		if(fieldOrMethod instanceof Method)
		{
			final String fieldDescriptor = Type.getDescriptor(((Method)fieldOrMethod).getReturnType());
			mv.visitMethodInsn(INVOKEVIRTUAL, providerClassName, fieldName,"()" + fieldDescriptor);
		}
		else
		{
			final String fieldDescriptor = Type.getDescriptor(((Field)fieldOrMethod).getType());
			mv.visitFieldInsn(GETFIELD, providerClassName, fieldName,fieldDescriptor);
		}
		mv.visitVarInsn(Opcodes.ASTORE, 3);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		Label l1 = new Label();
		mv.visitJumpInsn(IFNULL, l1);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitJumpInsn(IFLE, l1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		mv.visitInsn(ARRAYLENGTH);
		// A new collector array is made on each collection and sized from the provider's array,
		// e.g. three elements give a StatisticsCollector[3].
		mv.visitTypeInsn(ANEWARRAY, STATISTICS_COLLECTOR_CLASS);
		mv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitInsn(ICONST_0);
		mv.visitVarInsn(Opcodes.ISTORE, 4);
		Label l2 = new Label();
		mv.visitJumpInsn(GOTO, l2);
		Label l3 = new Label();
		mv.visitLabel(l3);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		mv.visitVarInsn(Opcodes.ILOAD, 4);
		mv.visitInsn(Opcodes.AALOAD);
		mv.visitVarInsn(Opcodes.ASTORE, 5);
		mv.visitVarInsn(Opcodes.ALOAD, 5);
		Label l4 = new Label();
		mv.visitJumpInsn(IFNULL, l4);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 4);
		mv.visitVarInsn(Opcodes.ALOAD, 5);
		// The collector for the element goes into slot local 4 before any collection, so the slot
		// is already filled when collectStatistics runs.
		mv.visitMethodInsn(INVOKESTATIC, STATISTICS_COLLECTOR_CLASS, "getStatisticsCollectorForObject", "(Ljava/lang/Object;)" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitInsn(AASTORE);
		mv.visitVarInsn(Opcodes.ALOAD, 5);
		mv.visitTypeInsn(INSTANCEOF, JAVA_LANG_STATISTICS_SAMPLER_NAME);
		Label label7 = new Label();
		mv.visitJumpInsn(IFEQ, label7);
		mv.visitVarInsn(Opcodes.ALOAD, 5);
		mv.visitTypeInsn(CHECKCAST, JAVA_LANG_STATISTICS_SAMPLER_NAME);
		mv.visitVarInsn(Opcodes.ASTORE, 6);
		mv.visitVarInsn(Opcodes.ALOAD, 6);
		mv.visitMethodInsn(INVOKEINTERFACE, JAVA_LANG_STATISTICS_SAMPLER_NAME, "sampleStatistics", "()V");
		mv.visitVarInsn(ALOAD, 0);
		// The stored collector is not kept on the stack, so it is read back from the array at
		// index local 4.
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 4);
		mv.visitInsn(Opcodes.AALOAD);
		mv.visitVarInsn(Opcodes.ALOAD, 5);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "collectStatistics", "(Ljava/lang/Object;)V");
		mv.visitVarInsn(Opcodes.ALOAD, 6);
		mv.visitMethodInsn(INVOKEINTERFACE, JAVA_LANG_STATISTICS_SAMPLER_NAME, "sampleComplete", "()V");
		Label label10 = new Label();
		mv.visitJumpInsn(GOTO, label10);
		mv.visitLabel(label7);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 4);
		mv.visitInsn(Opcodes.AALOAD);
		mv.visitVarInsn(Opcodes.ALOAD, 5);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "collectStatistics", "(Ljava/lang/Object;)V");
		mv.visitJumpInsn(GOTO, label10);
		// A null element gets a placeholder collector in its slot, so output code can call
		// getElementName on every slot without a null check.
		mv.visitLabel(l4);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 4);
		mv.visitTypeInsn(NEW, STATISTICS_COLLECTOR_CLASS + "$NullCollector");
		mv.visitInsn(DUP);
		mv.visitLdcInsn("");
		mv.visitMethodInsn(INVOKESPECIAL, STATISTICS_COLLECTOR_CLASS + "$NullCollector", "<init>", "(Ljava/lang/String;)V");
		mv.visitInsn(AASTORE);
		mv.visitLabel(label10);
		mv.visitIincInsn(4, 1);
		mv.visitLabel(l2);
		mv.visitVarInsn(Opcodes.ILOAD, 4);
		mv.visitVarInsn(Opcodes.ALOAD, 3);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitJumpInsn(IF_ICMPLT, l3);
		Label label11 = new Label();
		mv.visitJumpInsn(GOTO, label11);
		
		// Reached when the provider array is null or has length zero.
		mv.visitLabel(l1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS, "EMPTY_COLLECTOR_ARRAY", "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitFieldInsn(PUTFIELD, statisticsCollectorClassName, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitLabel(label11);
	}
	
	/**
	 * Opens outputXmlStatistics(StringBuilder), where local 0 is the collector and local 1 the
	 * builder; visitEnd adds its RETURN.
	 */
	private MethodVisitor codegenOutputXmlMethodStart() {
		MethodVisitor mv = this.cw.visitMethod(ACC_PUBLIC, "outputXmlStatistics","(Ljava/lang/StringBuilder;)V", null, null);
		mv.visitCode();
		return mv;
	}
	
	/**
	 * Opens collectStatistics(Object) with a cast of the argument to the provider class into local
	 * 2, which every appended block reads from. An argument of another class makes the CHECKCAST
	 * throw ClassCastException before any statistic is read.
	 */
	private MethodVisitor codegenCollectStatisticsMethodStart(ClassWriter cw, String classNameOfStatisticsProvider) 
	{
		final String sig = "(Ljava/lang/Object;)V";
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "collectStatistics", sig, null, null);
		mv.visitCode();
		mv.visitVarInsn(ALOAD, 1);
		mv.visitTypeInsn(CHECKCAST, classNameOfStatisticsProvider);
		mv.visitVarInsn(ASTORE, 2);
		return mv;
	}

	/**
	 * Nothing is left to close, because visitStatisticProviderBegin emits all the code for a
	 * nested provider at once.
	 */
	public void visitStatisticProviderEnd(Field field) {
		
	}


	/**
	 * Getter version of the method above, producing the same field, collection and output code.
	 * The nested provider comes from calling the getter, and the field is named after the getter.
	 * Returns false in every case.
	 */
	public boolean visitStatisticProviderBegin(Method getter,	Object provider, boolean isArray) 
	{
		final String fieldName = getter.getName();
		final String fieldDescriptor = Type.getDescriptor(getter.getReturnType());
		if(isArray)
		{
			cw.visitField(ACC_PUBLIC, fieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC, null, null).visitEnd();
			doGenerateCollectForStatisticsProviderArray(getter,fieldName);
			doGenerateOutputXmlForStatisticsProviderArray(fieldName);
		}
		else
		{
			cw.visitField(ACC_PUBLIC, fieldName, STATISTICS_COLLECTOR_CLASS_DESC, null, null).visitEnd();
			doGenerateCollectForStatisticsProvider(getter,fieldName,fieldDescriptor);
			doGenerateOutputXmlForStatisticsProvider(fieldName);
		}
		return false;
	
	}

	public void visitStatisticProviderEnd(Method getter) {
		
	}

	/**
	 * Finishes the class: both open methods get their RETURN, the constructor is added, and the
	 * bytes are stored for getCollectorClassArray. Code visited after this is not part of the
	 * stored bytes, so any further visit calls belong after a new visitBegin.
	 */
	public void visitEnd(Object provider) {
		final String providerClassSimpleName = provider.getClass().getSimpleName();
		codegenMethodEnd(providerClassSimpleName);
		genInitMethod(cw,statisticsCollectorClassName);
		cw.visitEnd();
		collectorClassArray = cw.toByteArray();
	}
	/**
	 * Creates the end of the collectStatistics(Object) and outputXmlStatistics(StringBuilder) methods
	 */
	private void codegenMethodEnd(String xmlEndTag) {
		// Each open body needs its RETURN and visitEnd before toByteArray; the writer fills in the
		// real stack and local sizes.
		collectMv.visitInsn(RETURN);
		collectMv.visitMaxs(0, 0);
		collectMv.visitEnd();
		
		outputXmlMv.visitInsn(RETURN);
		outputXmlMv.visitMaxs(0, 0);
		outputXmlMv.visitEnd();
	}
	
	/**
	 * Adds a public no-argument constructor that only calls StatisticsCollector's no-argument
	 * constructor, so collector fields keep their default values (null for references) until
	 * collectStatistics runs.
	 */
	private void genInitMethod(ClassWriter cw, String statisticsCollectorClassName)
	{
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitCode();
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESPECIAL, STATISTICS_COLLECTOR_CLASS, "<init>", "()V");
		mv.visitInsn(RETURN);
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}
	
	/**
	 * Appends output for one nested collector, and does nothing when its field is null. Otherwise
	 * it writes a start tag named by the nested collector's getElementName, then that collector's
	 * own outputXmlStatistics into the same builder, then the matching end tag. addXmlStartTag and
	 * addXmlEndTag are called on the generated class, which inherits them from
	 * StatisticsCollector.
	 */
	private void doGenerateOutputXmlForStatisticsProvider(String statisticFieldName)
	{
		MethodVisitor mv = outputXmlMv;
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, STATISTICS_COLLECTOR_CLASS_DESC);

		Label label0 = new Label();
		mv.visitJumpInsn(IFNULL, label0);
		
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "getElementName", "()Ljava/lang/String;");
		// A nested element gets a null XSI_TYPE, while plain values pass a type that matches their
		// value.
		mv.visitInsn(ACONST_NULL);
		mv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "outputXmlStatistics", "(Ljava/lang/StringBuilder;)V");
		
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "getElementName", "()Ljava/lang/String;");
		mv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlEndTag", "(Ljava/lang/StringBuilder;Ljava/lang/String;)V");
		
		mv.visitLabel(label0);
	
		mv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
	}
	
	/**
	 * Loops over the collector array with local 2 as the index and writes each slot as in the
	 * single case: a start tag from its getElementName, its own XML, then the end tag. No null
	 * checks are emitted because collection fills every slot and replaces a null or empty array
	 * with EMPTY_COLLECTOR_ARRAY, so an empty array gives zero iterations.
	 */
	private void doGenerateOutputXmlForStatisticsProviderArray(
			String statisticFieldName) {
		
		MethodVisitor mv = this.outputXmlMv;
	
		mv.visitInsn(ICONST_0);
		// Every loop in outputXmlStatistics reuses local 2 as its index, which is safe because
		// each loop sets it to 0 first.
		mv.visitVarInsn(Opcodes.ISTORE, 2);
		Label l2 = new Label();
		mv.visitJumpInsn(GOTO, l2);
		Label l3 = new Label();
		mv.visitLabel(l3);
		mv.visitFrame(Opcodes.F_APPEND,1, new Object[] {Opcodes.INTEGER}, 0, null);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 2);
		mv.visitInsn(Opcodes.AALOAD);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "getElementName", "()Ljava/lang/String;");
		mv.visitInsn(ACONST_NULL);
		mv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
		
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 2);
		mv.visitInsn(Opcodes.AALOAD);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "outputXmlStatistics", "(Ljava/lang/StringBuilder;)V");
		
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 1);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitVarInsn(Opcodes.ILOAD, 2);
		mv.visitInsn(Opcodes.AALOAD);
    	mv.visitMethodInsn(INVOKEVIRTUAL, STATISTICS_COLLECTOR_CLASS, "getElementName", "()Ljava/lang/String;");
    	mv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlEndTag", "(Ljava/lang/StringBuilder;Ljava/lang/String;)V");
    	
		mv.visitIincInsn(2, 1);
		// Loop test: the array length is read from the collector field on every pass, and the body
		// runs while index < length.
		mv.visitLabel(l2);
		mv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
		mv.visitVarInsn(Opcodes.ILOAD, 2);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, statisticFieldName, "[" + STATISTICS_COLLECTOR_CLASS_DESC);
		mv.visitInsn(ARRAYLENGTH);
		mv.visitJumpInsn(IF_ICMPLT, l3);
	}

	/**
	 * Appends output for one plain statistic, given the descriptor after object types have been
	 * mapped to String. A scalar becomes one element named statisticElementName, and an array
	 * becomes one element per item, each named fieldName, in index order. For example, int[]
	 * counts holding 3 and 7 gives two counts elements with XSI_TYPE INT, written through
	 * appendInteger(3) and appendInteger(7).
	 */
	private void doGenerateOutputXmlMethod(String statisticElementName,
			String fieldName, String fieldDescriptor, String fieldTypeInternal)
	{
		// float and double values, plain or in arrays, get no collector field, so they produce no
		// output either.
		char valueType = fieldDescriptor.charAt(fieldDescriptor.charAt(0) == '[' ? 1 : 0);
		if(valueType == 'F' || valueType == 'D')
			return;
		if(fieldDescriptor.charAt(0) == '[')
		{
			outputXmlMv.visitInsn(ICONST_0);
			outputXmlMv.visitVarInsn(Opcodes.ISTORE, 2);
			Label l2 = new Label();
			outputXmlMv.visitJumpInsn(GOTO, l2);
			Label l3 = new Label();
			outputXmlMv.visitLabel(l3);
			outputXmlMv.visitFrame(Opcodes.F_APPEND,1, new Object[] {Opcodes.INTEGER}, 0, null);
			outputXmlMv.visitVarInsn(ALOAD, 0);
			outputXmlMv.visitVarInsn(ALOAD, 1);
			// The stack now holds this, the builder and the element name; each case pushes its
			// XSI_TYPE, calls addXmlStartTag, and then writes item local 2.
			outputXmlMv.visitLdcInsn(fieldName);
			
			int itemType = fieldDescriptor.charAt(1);
			switch (itemType) {
				// Boolean items are appended straight to the builder as true or false, with POP
				// dropping the builder that append returns. JVM boolean arrays are read with
				// BALOAD, the same instruction used for byte arrays.
				case 'Z':
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "BOOLEAN", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.BALOAD);
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Z)Ljava/lang/StringBuilder;");
					outputXmlMv.visitInsn(POP);
					break;
				// int, short, char and byte items are read with their own array instruction,
				// widened to int, and passed to the collector's appendInteger. A char is therefore
				// passed as its numeric value, e.g. 'A' as 65.
				case 'I':
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "INT", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.IALOAD);
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V");
					break;
				case 'S':
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "SHORT", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.SALOAD);
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V");
					break;
				case 'C':
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "CHAR", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.CALOAD);
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V");
					break;
				case 'B':
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "BYTE", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.BALOAD);
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V");
					break;
				case 'J':
					// Long items need appendLong, because a long takes two stack slots and does
					// not fit appendInteger's int parameter.
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "LONG", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.LALOAD);
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendLong", "(JLjava/lang/StringBuilder;)V");
					break;
				default:
				{
					// The default case covers String[] and, after the mapping in visitField and
					// visitGetter, arrays of other objects that the collector holds as String[]. A
					// null item, which a cloned String[] can contain, is appended by StringBuilder
					// as the text null.
					outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "STRING", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
					outputXmlMv.visitVarInsn(ALOAD, 1);
					outputXmlMv.visitVarInsn(ALOAD, 0);
					outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
					outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
					outputXmlMv.visitInsn(Opcodes.AALOAD); 
					outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
					outputXmlMv.visitInsn(POP);
					break;
				}
			}
			// Each item is closed with the same fieldName used to open it.
			outputXmlMv.visitVarInsn(ALOAD, 0);
			outputXmlMv.visitVarInsn(ALOAD, 1);
			outputXmlMv.visitLdcInsn(fieldName);
		
			outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlEndTag","(Ljava/lang/StringBuilder;Ljava/lang/String;)V");
			
			// Index increment and loop test; the body runs while index < length of the collector's
			// array field.
			outputXmlMv.visitIincInsn(2, 1);
			outputXmlMv.visitLabel(l2);
			outputXmlMv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
			outputXmlMv.visitVarInsn(Opcodes.ILOAD, 2);
			outputXmlMv.visitVarInsn(ALOAD,0);
			outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
			outputXmlMv.visitInsn(ARRAYLENGTH);
			outputXmlMv.visitJumpInsn(IF_ICMPLT, l3);
		}
		else
		{
			// Scalar case: the stack holds this, the builder and the element name, ready for the
			// addXmlStartTag call inside each branch.
			outputXmlMv.visitVarInsn(ALOAD, 0);
			outputXmlMv.visitVarInsn(ALOAD, 1);
			outputXmlMv.visitLdcInsn(statisticElementName);
			
			if ("Z".equals(fieldDescriptor))
			{
				// A boolean is appended straight to the builder through append(Z), and POP drops
				// the builder that append returns.
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "BOOLEAN", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				
				outputXmlMv.visitVarInsn(ALOAD, 1);
				outputXmlMv.visitVarInsn(ALOAD, 0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder","append", "(" + fieldDescriptor + ")Ljava/lang/StringBuilder;");
				
				outputXmlMv.visitInsn(POP);
			}
			else if ("I".equals(fieldDescriptor))
			{
				// int, short, char and byte scalars are all written through appendInteger(int,
				// StringBuilder), the same as their array items.
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "INT", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				outputXmlMv.visitVarInsn(ALOAD, 1);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V"); 
			}
			else if ("S".equals(fieldDescriptor))
			{
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "SHORT", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				outputXmlMv.visitVarInsn(ALOAD, 1);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V"); 
			}
			else if ("C".equals(fieldDescriptor))
			{
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "CHAR", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				outputXmlMv.visitVarInsn(ALOAD, 1);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V"); 
			}
			else if ("B".equals(fieldDescriptor))
			{
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "BYTE", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				outputXmlMv.visitVarInsn(ALOAD, 1);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendInteger", "(ILjava/lang/StringBuilder;)V"); 
			
			}
			else if ("J".equals(fieldDescriptor))
			{
				// A long scalar goes through appendLong, just as long array items do.
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "LONG", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, fieldDescriptor);
				outputXmlMv.visitVarInsn(ALOAD, 1);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "appendLong", "(JLjava/lang/StringBuilder;)V"); 
			
			}
			else  if (fieldDescriptor.equals(JAVA_LANG_STRING_DESCRIPTOR))
			{
				// A String field is appended directly, and a null one gives the text null. Fields
				// mapped from other objects were set to the empty string during collection when
				// they were null.
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "STRING", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,1);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_DESCRIPTOR);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
				outputXmlMv.visitInsn(POP);
			}
			else if (fieldDescriptor.startsWith("L"))
			{
				outputXmlMv.visitFieldInsn(GETSTATIC, STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE", "STRING", "L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;");
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlStartTag","(Ljava/lang/StringBuilder;Ljava/lang/String;L" + STATISTICS_COLLECTOR_CLASS + "$XSI_TYPE;)V");
				outputXmlMv.visitVarInsn(ALOAD,1);
				outputXmlMv.visitVarInsn(ALOAD,0);
				outputXmlMv.visitFieldInsn(GETFIELD, statisticsCollectorClassName, fieldName, JAVA_LANG_STRING_DESCRIPTOR);
				outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
				outputXmlMv.visitInsn(POP);
			}
			
			// Closes the scalar element with the same name that opened it.
			outputXmlMv.visitVarInsn(ALOAD, 0);
			outputXmlMv.visitVarInsn(ALOAD, 1);
			outputXmlMv.visitLdcInsn(statisticElementName);
			outputXmlMv.visitMethodInsn(INVOKEVIRTUAL, statisticsCollectorClassName, "addXmlEndTag","(Ljava/lang/StringBuilder;Ljava/lang/String;)V");	
		}
	}
	
}
