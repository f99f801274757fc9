// Stand-in for the app's backend, used by tests and the start command: the files of the startup area.
// The startup chain's endpoints are core (StubServer); here the files it downloads are made at start from their
// sources: each H5 package zips stubs/server/h5/<appName>/ (its MD5 goes into the version record), the update APK
// is an unsigned package naming the offered version, each ad image a small PNG.
package com.xs.stub

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/** Puts the H5 packages, the update APK and the ad images under their /static/ URL paths. */
internal fun StubState.publishStartupFiles() {
    val h5 = File(System.getProperty("basedir") ?: System.getProperty("user.dir"), "stubs/server/h5")
    version.projectList.forEach { p ->
        val dir = File(h5, p.appName)
        val zip = zip(dir.walk().filter { it.isFile }.sorted().associate { it.relativeTo(dir).path to it.readBytes() })
        files[staticPath(p.projectH5Link)] = zip
        p.projectH5Md5 = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
    }
    val manifest = """<manifest package="com.xscashier.zs" android:versionName="${version.phoneVersion}"/>"""
    files[staticPath(version.downLoadUrl)] = zip(mapOf("AndroidManifest.xml" to manifest.toByteArray()))
    ads.forEachIndexed { i, ad ->
        val image = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x3070F0 + i * 0x402000); fillRect(0, 0, 90, 160); dispose() }
        files[staticPath(ad.advertisementImgUrl)] = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
    files.remove("")
}

private fun staticPath(url: String) = url.substringAfter(StubServer.STATIC, "")

private fun zip(entries: Map<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { out ->
    ZipOutputStream(out).use { z -> entries.forEach { (name, bytes) -> z.putNextEntry(ZipEntry(name)); z.write(bytes) } }
}.toByteArray()
